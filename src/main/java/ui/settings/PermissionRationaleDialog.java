/*
 * Bottom sheet that shows a Rationale's title, description and optional icon, with OK and Cancel
 * buttons. Each button dismisses the sheet and then calls onConfirm or onCancel on the listener,
 * if one was set. newInstance must supply the rationale, since the view is filled in from that
 * field.
 */
package ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.elrivio.news.R;
import permissions.Rationale;

public class PermissionRationaleDialog extends BottomSheetDialogFragment {

    public static final String TAG = PermissionRationaleDialog.class.getSimpleName() + "_TAG";

    private Rationale rationale;
    private Listener listener;

    private void onOkClicked(View view) {
        // Dismiss comes before the callback, so the listener runs while the sheet is already
        // closing.
        dismiss();
        if (listener != null)
            listener.onConfirm();
    }

    private void onCancelClicked(View view) {
        dismiss();
        if (listener != null)
            listener.onCancel();
    }

    /**
     * The rationale and the listener live in fields only, so a dialog that the system recreates
     * has neither and closes.
     */
    public static PermissionRationaleDialog newInstance(Rationale rationale) {
        PermissionRationaleDialog fragment = new PermissionRationaleDialog();
        fragment.rationale = rationale;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_rationale, container, false);
        // The rounded drawable becomes the view's background, and getTheme supplies the style for
        // the sheet's window.
        view.setBackgroundResource(R.drawable.rounded_background);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Also covers newInstance(null); without this check the getters below would be called on
        // null.
        if (rationale == null) {
            dismiss();
            return;
        }
        TextView txtTitle = view.findViewById(R.id.txt_title);

        txtTitle.setText(rationale.getTitle());

        TextView txtDescription = view.findViewById(R.id.txt_description);
        txtDescription.setText(rationale.getDescription());

        Button btnOk = view.findViewById(R.id.btn_ok);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        ImageView icon = view.findViewById(R.id.img_icon);
        // The rationale's icon decides only whether the image is shown; the image itself is always
        // the same drawable.
        if (rationale.getIcon() != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.baseline_circle_notifications_32);
        } else {
            icon.setVisibility(View.GONE);
        }

        // Method references keep the click handlers in named methods that share the
        // dismiss-then-notify order.
        btnOk.setOnClickListener(this::onOkClicked);
        btnCancel.setOnClickListener(this::onCancelClicked);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getTheme() {
        return R.style.NoBackgroundDialogTheme;
    }


    public interface Listener {
        void onConfirm();
        void onCancel();
    }
}
