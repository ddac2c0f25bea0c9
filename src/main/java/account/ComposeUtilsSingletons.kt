package account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Properties initialise in declaration order, yet lambda-7 can name lambda-2 and the later ones
 * because it reads them only when invoked, after the object is fully built.
 */
object ComposeUtilsSingletons {
    // Confirmation dialog with title, message, OK and Cancel buttons
    val `lambda-7`: @Composable () -> Unit = {
        // Slots: lambda-2 is the OK button, lambda-4 Cancel, lambda-5 the title
        // "Please confirm" and lambda-6 the message.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = `lambda-2`,
            dismissButton = `lambda-4`,
            title = `lambda-5`,
            text = `lambda-6`
        )
    }

    /**
     * Button content lambdas take the button's RowScope as their receiver.
     */
    val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    val `lambda-2`: @Composable () -> Unit = {
        // Passes lambda-1 as the content slot; lambda-4 mirrors this with lambda-3 for Cancel.
        TextButton(
            onClick = { },
            content = `lambda-1`
        )
    }

    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val `lambda-4`: @Composable () -> Unit = {
        TextButton(
            onClick = { },
            content = `lambda-3`
        )
    }

    val `lambda-5`: @Composable () -> Unit = {
        Text("Please confirm")
    }

    val `lambda-6`: @Composable () -> Unit = {
        Text("Should I continue with the requested action?")
    }
}
