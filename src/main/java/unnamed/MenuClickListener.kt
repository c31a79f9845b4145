/*
 * Sends a click on a menu view to the menu fragment, and caseId, fixed at construction, chooses
 * the reaction. Action entries run the menu's optional callback and then dismiss the menu. Card
 * entries go to showMenuCard, and option entries go to selectOption. Several branches do nothing
 * while the menu reports isAnimating.
 */
package unnamed

import android.view.View

// Обработчик нажатий для пунктов меню: caseId выбирает пункт
class MenuClickListener(
    @JvmField val menu: BookLibraryMenuDialogFragment,
    @JvmField val caseId: Int
) : View.OnClickListener {
    // Переопределение метода из интерфейса View.OnClickListener (SAM-интерфейс Java)
    override fun onClick(view: View) {
        when (caseId) {
            // The header action has no isAnimating check, unlike the other action entries. A null
            // headerAction is skipped, but the menu is still dismissed.
            0 -> {
                val menu = this.menu
                menu.headerAction?.invoke()
                menu.dismissMenu(false, false)
            }
            1 -> {
                val menu = this.menu
                if (!menu.isAnimating) {
                    menu.showMenuCard(menu.categoryMenuCard)
                }
            }
            // The arrange card opens even while the menu is animating.
            2 -> {
                val menu = this.menu
                menu.showMenuCard(menu.arrangeMenuCard)
            }
            3 -> {
                val menu = this.menu
                if (!menu.isAnimating) {
                    // The callback runs before dismissMenu is called. If the action is null, the
                    // menu is only dismissed.
                    menu.firstAction?.invoke()
                    menu.dismissMenu(false, false)
                }
            }
            4 -> {
                val menu = this.menu
                if (!menu.isAnimating) {
                    menu.secondAction?.invoke()
                    menu.dismissMenu(false, false)
                }
            }
            5 -> {
                val menu = this.menu
                if (!menu.isAnimating) {
                    menu.thirdAction?.invoke()
                    menu.dismissMenu(false, false)
                }
            }
            6 -> {
                val menu = this.menu
                if (!menu.isAnimating) {
                    menu.fourthAction?.invoke()
                    menu.dismissMenu(false, false)
                }
            }
            7 -> this.menu.selectOption(2)
            // caseId 7 selects option 2 and caseId 8 selects option 3. Every other caseId not
            // matched above, including negative ones, reaches the else branch and selects option
            // 4.
            8 -> this.menu.selectOption(3)
            else -> this.menu.selectOption(4)
        }
    }
}
