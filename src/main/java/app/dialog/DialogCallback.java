package app.dialog;

public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
