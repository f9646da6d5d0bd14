package jvel.android.game.activity;

/**
 * An activity that answers the yes / no dialogs it opens; each answer carries the dialog's message
 * id.
 */
public interface IDialogActivity {

	/**
	 * Gets the message id the dialog was shown with, so one activity can tell its dialogs apart.
	 */
	public void positiveButtonAction(int dialogMsg);

	public void negativeButtonAction(int dialogMsg);
}
