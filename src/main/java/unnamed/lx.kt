/*
 * Holds its owner in a, and during construction hands kx's class and a key derived from kx's
 * qualified name to a provider built from the given store. toString describes the instance and its
 * owner by class name and identity hash.
 */
package unnamed

/**
 * Loader manager bound to [a]; obtains its view model from the given store when created.
 */
class lx(owner: Zv, store: h20) : jx() {
    @JvmField
    val a: Any = owner

    init {
        val provider = uy(store, kx.b, Ge.b)
        val modelClass = kx::class
        // kx is a named class, so the qualified name is non-null here; the key therefore stays the
        // same for every instance.
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        provider.l(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName")
    }

    override fun toString(): String {
        val sb = StringBuilder(128)
        sb.append("LoaderManager{")
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append(" in ")
        val lifecycleOwner = this.a

        // Java gives an empty simple name for anonymous classes; the fallback keeps the part after
        // the last dot, turning "a.b.Foo$1" into "Foo$1", and a name without a dot past position 0
        // is kept whole.
        var simpleName = lifecycleOwner::class.java.simpleName
        if (simpleName.isEmpty()) {
            val lifecycleOwnerClass = lifecycleOwner::class.java
            val className = lifecycleOwnerClass.name
            simpleName = className
            val lastDotIndex = className.lastIndexOf('.')
            if (lastDotIndex > 0) {
                simpleName = className.substring(lastDotIndex + 1)
            }
        }
        sb.append(simpleName)

        sb.append("{")
        sb.append(Integer.toHexString(System.identityHashCode(lifecycleOwner)))
        sb.append("}")
        // The result looks like "LoaderManager{1b6d3586 in MainActivity{4554617c}}", with the
        // outer and inner hex being this object's and the owner's identity hashes.
        sb.append("}")

        return sb.toString()
    }
}
