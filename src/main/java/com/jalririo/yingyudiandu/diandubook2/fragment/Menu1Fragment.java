package com.jalririo.yingyudiandu.diandubook2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalririo.yingyudiandu.R;

/**
 * Panel tab "编辑内容": the selected part's English text, edited in place. Every edit goes to the
 * hosting activity with the part's index.
 */
public class Menu1Fragment extends Fragment {
    private EditText editText;
    private String content = "";
    private int index = -1;
    /**
     * True while the text is filled from setContentAndId, so that filling is not taken for an edit.
     */
    private boolean isFilling = false;
    private OnFragmentChangeListener listener;

    public Menu1Fragment() {
        super(R.layout.fragment_menu1);
    }

    public static Menu1Fragment newInstance() {
        return new Menu1Fragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OnFragmentChangeListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.et_menu1_content);
        fillText();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isFilling) {
                    content = s.toString();
                    listener.onFragment1Changed(content, index);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editText = null;
    }

    /**
     * May come before the view exists; the text is then shown once the view is created.
     */
    public void setContentAndId(String text, int index) {
        this.content = text;
        this.index = index;
        if (editText != null) {
            fillText();
        }
    }

    private void fillText() {
        isFilling = true;
        editText.setText(content);
        isFilling = false;
    }

    public interface OnFragmentChangeListener {
        void onFragment1Changed(String data, int index);
    }
}
