/*
 * Debug screen for building a newline-separated list of interface names, kept in HookTextStore and
 * shown in a text view. Names come from the static interfaceNames list, which refreshAdapters
 * sorts in place and hands to both an autocomplete field and a list. Tapping a row, pressing
 * Enter, or typing text that exactly matches an entry all pass the name to applyInput. applyInput
 * checks length and overlap, then writes the result to both the view and the store; the clear
 * button empties both. onCreate binds views before adapters and listeners because those
 * dereference them.
 */
package com.tencent.dreamreader.debug.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.ToastUtil;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.format.Md5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HookActivity extends BaseActivity {
    /**
     * Shared by every instance and read by index in the list click handler; this class reads it
     * and rewrites it in sorted order but does not fill it.
     */
    public static ArrayList<String> interfaceNames;
    private AutoCompleteTextView autoCompleteEdit;
    private ListView hookList;
    private TextView resultText;
    private Button clearButton;
    private ArrayAdapter autoCompleteAdapter;
    private ArrayAdapter listAdapter;

    public HookActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hook);
        this.bindViews();
        this.setupAdapters();
        this.setListeners();
    }

    private void bindViews() {
        this.autoCompleteEdit = (AutoCompleteTextView)this.findViewById(R.id.hook_ac_edit);
        this.hookList = (ListView)this.findViewById(R.id.hook_ac_list);
        this.resultText = (TextView)this.findViewById(R.id.hook_ac_res);
        // Starts from the stored text, so reopening the screen shows names added earlier.
        this.resultText.setText(HookTextStore.getText());
        this.clearButton = (Button)this.findViewById(R.id.hook_ac_clear);
    }

    private void setupAdapters() {
        // Adapters stay null when interfaceNames is null or empty, so both views are then left
        // without an adapter.
        this.refreshAdapters();
        if (this.autoCompleteAdapter != null) {
            this.autoCompleteEdit.setAdapter(this.autoCompleteAdapter);
        }

        if (this.listAdapter != null) {
            this.hookList.setAdapter(this.listAdapter);
        }

    }

    /**
     * Adds input as a new line unless it is shorter than 4 characters or overlaps the stored
     * text. Containment is checked against the whole stored text, not each line. For example, with
     * "user/getList" stored, input "getList" is contained, so nothing is added and a toast asks
     * for the full name.
     */
    private void applyInput(String input) {
        if (input != null && input.length() < 4) {
            ToastUtil.getInstance().showToast("接口名太短，请重新输入");
        } else {
            String resultStr = HookTextStore.getText();
            boolean storedEmpty = Md5Utils.isEmpty(resultStr);
            // With nothing stored, resultStr becomes the input itself, so the containment test
            // below is true, nothing is appended and no toast shows; the input alone is saved.
            // Example: stored empty, input "user/getList" gives "user/getList"; then input
            // "feed/getNews" gives "user/getList\nfeed/getNews".
            if (storedEmpty) {
                resultStr = input;
            }

            boolean hadStored = !storedEmpty;
            if (resultStr != null && input != null && !resultStr.contains(input) && !input.contains(resultStr)) {
                resultStr = resultStr + "\n" + input;
            } else if (hadStored) {
                ToastUtil.getInstance().showToast("接口名重复或者可能互相包含，请填写完整接口名用于区分");
            }

            this.resultText.setText(resultStr);
            HookTextStore.setText(resultStr);
        }
    }

    private void setListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookActivity.this.resultText.setText("");
                HookTextStore.setText("");
            }
        });
        this.hookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions match indexes in interfaceNames only because refreshAdapters
                // rewrote the list in the same sorted order as the adapter array.
                if (HookActivity.interfaceNames != null && position >= 0 && position < HookActivity.interfaceNames.size()) {
                    String name = HookActivity.interfaceNames.get(position);
                    HookActivity.this.applyInput(name);
                }
            }
        });
        this.autoCompleteEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter sends a down and an up event; only the down applies the input and the
                    // up is consumed with no action, so a tap applies it once.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }

                    // Hides the soft keyboard when the input method is active, then applies the
                    // field's full text.
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    HookActivity.this.applyInput(HookActivity.this.autoCompleteEdit.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.autoCompleteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit but applies only when the text exactly equals a known name,
                // as after picking from the dropdown; pressing Enter afterwards applies it again,
                // which the overlap check turns into a toast.
                if (HookActivity.interfaceNames != null && HookActivity.interfaceNames.contains(s.toString())) {
                    HookActivity.this.applyInput(s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void refreshAdapters() {
        if (interfaceNames != null && interfaceNames.size() > 0) {
            // Sorts a copy, then clears and refills interfaceNames from it so the list and both
            // adapters share one order. Example: ["b","a"] becomes ["a","b"] in both, and tapping
            // row 0 applies "a".
            String[] names = new String[interfaceNames.size()];
            interfaceNames.toArray(names);
            Arrays.sort(names);
            interfaceNames.clear();
            Collections.addAll(interfaceNames, names);
            // Both adapters wrap the same sorted array and replace any earlier ones; the views
            // only pick up new adapters when setupAdapters sets them.
            this.autoCompleteAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names);
            this.listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, names);
        }

    }

    public static void launch() {
        Intent intent = new Intent();
        intent.setClass(Application.getInstance(), HookActivity.class);
        // Started from the application context, so it needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Application.getInstance().startActivity(intent);
    }
}
