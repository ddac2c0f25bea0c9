package account

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.m4_2

class ComposeViewSetup {

    companion object{
        @JvmStatic
        fun setup(composeView: ComposeView){
            composeView.setViewCompositionStrategy(m4_2.e_2.b)
            // Shows the OK/Cancel confirmation dialog from ComposeUtilsSingletons as content.
            composeView.setContent(ComposeUtilsSingletons.`lambda-7`)
        }
    }
}
