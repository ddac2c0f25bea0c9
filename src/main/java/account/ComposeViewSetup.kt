/*
 * Prepares a ComposeView inside a view hierarchy: its composition is disposed when the view tree's
 * lifecycle is destroyed, and ConfirmDialog.content is installed as its content.
 */
package account

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

class ComposeViewSetup {

    companion object{
        @JvmStatic
        fun setup(composeView: ComposeView){
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Shows the OK/Cancel confirmation dialog of ConfirmDialog as content.
            composeView.setContent(ConfirmDialog.content)
        }
    }
}
