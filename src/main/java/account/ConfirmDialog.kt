/*
 * The object holds the parts of a Compose confirmation dialog as lambda values. content builds an
 * AlertDialog from the title, message and two button lambdas declared below it. Each button lambda
 * wraps its own label lambda. The object keeps no state: each property is one value shared by
 * every caller.
 */
package account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Properties initialise in declaration order, yet content can name okButton and the later ones
 * because it reads them only when invoked, after the object is fully built.
 */
object ConfirmDialog {
    // Confirmation dialog with title, message, OK and Cancel buttons
    val content: @Composable () -> Unit = {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = okButton,
            dismissButton = cancelButton,
            title = title,
            text = message
        )
    }

    /**
     * Button content lambdas take the button's RowScope as their receiver.
     */
    val okLabel: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    /**
     * okLabel goes into the button's content slot, so Text("OK") is laid out inside the button's
     * row.
     */
    val okButton: @Composable () -> Unit = {
        TextButton(
            onClick = { },
            content = okLabel
        )
    }

    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Built the same way as okButton, with cancelLabel as its content; AlertDialog places it as
     * the dismiss button.
     */
    val cancelButton: @Composable () -> Unit = {
        TextButton(
            onClick = { },
            content = cancelLabel
        )
    }

    val title: @Composable () -> Unit = {
        Text("Please confirm")
    }

    val message: @Composable () -> Unit = {
        Text("Should I continue with the requested action?")
    }
}
