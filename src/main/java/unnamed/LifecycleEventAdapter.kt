/*
 * Adapts three kinds of lifecycle listener to one onStateChanged callback, and the kind depends on
 * which constructor ran. Kind 0 reacts to resume, kind 1 waits for start and then notifies a
 * saved-state registry, and kind 2 dispatches to an annotated observer's handlers, which come from
 * a shared per-class cache. Kinds 0 and 1 remove an observer from its lifecycle.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper

class LifecycleEventAdapter:LifecycleObserver{

    /**
     * Selects the branch in onStateChanged: 0 is the resume observer, 1 is saved-state, 2 is
     * annotated.
     */
    val kind:Int
    val observer:Any?
    val delegate:Any?
    constructor(observer:ResumeObserver,delegate:LifecycleObserver?){
        this.kind=0
        this.observer=observer
        this.delegate=delegate
    }
    constructor(observer:AnnotatedObserver){
        this.kind=2
        this.observer=observer
        // 先查缓存，没有再解析该类的回调方法
        val cache=ObserverMethodsCache.instance
        val type=observer.javaClass
        val methods=cache.methodsByClass[type] as ObserverMethods?
        this.delegate=methods ?: cache.createMethods(type,null)
    }
    constructor(observer:Lifecycle,delegate:SavedStateRegistry){
        this.kind=1
        this.observer=observer
        this.delegate=delegate
    }
    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        when(this.kind){
        0->{
            val observer=this.observer as ResumeObserver
            when (event) {

                LifecycleEvent.ON_RESUME -> {
                    (if (Build.VERSION.SDK_INT >= 28)
                        AsyncHandlers.createAsync(Looper.getMainLooper())
                    else
                        Handler(Looper.getMainLooper())
                            ).postDelayed(DeferredRunnable(0), 500L)

                    // Detaching after the first resume means the delayed post happens at most once
                    // per registration.
                    observer.lifecycle.removeObserver(observer)
                }
                LifecycleEvent.ON_ANY              -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
                else -> {}
            }
            (this.delegate as LifecycleObserver?)?.onStateChanged(source, event)

        }
        1->{
            // It unregisters itself before notifying, so the registry is told about start only
            // once.
            if (event == LifecycleEvent.ON_START) {
                (this.observer as Lifecycle).removeObserver(this)
                (this.delegate as SavedStateRegistry).onOwnerStarted()
            }
        }
        else->{
            val info:ObserverMethods= this.delegate as ObserverMethods
            val handlers=info.handlersByEvent
            val target=this.observer as AnnotatedObserver

            ObserverMethods.invokeHandlers(handlers[event] as List<*>?,source,event,target)
            // Handlers for the exact event run first, then the ones registered for ON_ANY.
            ObserverMethods.invokeHandlers(handlers[LifecycleEvent.ON_ANY] as List<*>?,source,event,target)
        }
        }
    }

}
