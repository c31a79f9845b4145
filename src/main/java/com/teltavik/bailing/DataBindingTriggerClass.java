/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.teltavik.bailing;

public class DataBindingTriggerClass {
}
