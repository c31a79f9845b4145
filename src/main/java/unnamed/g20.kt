/*
 * Builds a uy from the owner's view model store and the factory. It uses the owner's default
 * creation extras when the owner is a Yq, and Ge.b otherwise.
 */
package unnamed

class g20(
    owner: i20,
    factory: e20
) {
    @JvmField
    val a: uy

    init {
        val store = owner.viewModelStore
        val creationExtras = if (owner is Yq) {
            owner.defaultViewModelCreationExtras
        } else {
            Ge.b
        }
        a = uy(store, factory, creationExtras)
    }
}
