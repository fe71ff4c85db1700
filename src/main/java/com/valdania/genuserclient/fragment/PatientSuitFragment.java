/*
 * Collects a free-text description and, when the next button is tapped, checks it before passing
 * it to a registered listener. onCreateView takes its root view from the base class and routes the
 * button's clicks to onClick. Empty text (after trimming) or text over 500 characters shows a
 * toast instead; otherwise any set listener receives the fragment, clicked view and description.
 */
package com.valdania.genuserclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valdania.genuserclient.R;
import com.my.androidlib.util.ToastUtil;

public class PatientSuitFragment extends BaseFragment implements View.OnClickListener {
    private EditText descriptionEdit;
    private Button nextButton;

    private OnNextListener listener;

    public interface OnNextListener {
        void onNext(PatientSuitFragment suitFragment, View view, String description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lookups below expect this view to contain edt_suit and btn_next.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        descriptionEdit = (EditText) view.findViewById(R.id.edt_suit);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_suit;
    }

    public void setOnNextListener(OnNextListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            String description = descriptionEdit.getText().toString().trim();
            // Trimming first makes whitespace-only input count as empty; "   " becomes length 0.
            if (description.length() == 0) {
                descriptionEdit.requestFocus();
                ToastUtil.show(getActivity(), "\u75c5\u60c5\u63cf\u8ff0\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (description.length() > 500) {
                ToastUtil.show(getActivity(), "\u75c5\u60c5\u63cf\u8ff0\u5b57\u6570\u4e0d\u80fd\u5927\u4e8e500");
            } else if (listener != null) {
                listener.onNext(this, view, description);
            }
        }
    }
}
