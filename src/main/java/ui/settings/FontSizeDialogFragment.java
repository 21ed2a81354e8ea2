/*
 * Dialog for choosing the web text size among small, default and large. It preselects a radio
 * button from the stored percent. Apply writes the chosen option's fixed percent through
 * SettingsActivity and notifies the optional listener, and Cancel only dismisses.
 */
package ui.settings;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;

public class FontSizeDialogFragment extends DialogFragment {

    private OnApplyListener listener;
    private int zoomLevel;

    public FontSizeDialogFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_web_zoom, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setTitle("Change font size");

        RadioGroup radioGroup = view.findViewById(R.id.radio_group_zoom);

        zoomLevel = SettingsActivity.getWebTextSizePercent(getActivity());

        // Any stored value below 100 checks small and any above 100 checks large, so a stored 120
        // shows as large even though Apply would then write 160.
        if (zoomLevel < 100)
            radioGroup.check(R.id.radio_small);
        else if (zoomLevel > 100)
            radioGroup.check(R.id.radio_large);
        else
            radioGroup.check(R.id.radio_default);

        Button btnApply = view.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no button checked the id is -1, which falls to the default case and writes
                // 100.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_small:
                        SettingsActivity.setWebTextSize(getActivity(), 90);
                        break;
                    case R.id.radio_large:
                        SettingsActivity.setWebTextSize(getActivity(), 160);
                        break;
                    case R.id.radio_default:
                    default:
                        SettingsActivity.setWebTextSize(getActivity(), 100);
                        break;
                }

                // Apply does not call dismiss, so the dialog stays open after saving.
                if (listener != null)
                    listener.onApply();
            }
        });

        View btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener lives only in this field, so a fragment that the system recreates has none
     * until it is set again.
     */
    public void setListener(OnApplyListener listener) {
        this.listener = listener;
    }

    public interface OnApplyListener {
        void onApply();
    }
}
