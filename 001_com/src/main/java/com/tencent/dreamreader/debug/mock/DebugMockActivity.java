/*
 * Lets a debug user choose a mock mode (off, SD card or CGI), set the repository prefix, and keep
 * a list of CGI names to mock plus a history of entered names. onCreate loads the shared
 * MockDataManager data and shows the saved mode in the radio group. It then wires the two editors
 * and two RecyclerViews, whose MockListAdapter instances copy either the CGI list or the history
 * list out of that data. Each change goes through a MockDataObj method that saves the data, then
 * calls reloadData on the affected adapter so its list redraws from the stored state.
 */
package com.tencent.dreamreader.debug.mock;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.common.util.ToastUtil;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBarWithoutVoiceBtn;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.lang.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action3;

public class DebugMockActivity extends BaseActivity {

    private CommonTitleBarWithoutVoiceBtn titleBar;
    private RadioGroup modeRadioGroup;
    private RadioButton closeRadio;
    private RadioButton sdRadio;
    private RadioButton cgiRadio;

    private EditText prefixEditText;
    private EditText cgiEditText;
    private RecyclerView cgiListView;
    private RecyclerView historyListView;
    private MockListAdapter cgiAdapter;
    private MockListAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mock);
        titleBar = (CommonTitleBarWithoutVoiceBtn) findViewById(R.id.debug_title);
        titleBar.setTitle("mock调试选项");
        modeRadioGroup = (RadioGroup) findViewById(R.id.mock_radio_group);
        closeRadio = (RadioButton) findViewById(R.id.mock_radio_btn_close);
        sdRadio = (RadioButton) findViewById(R.id.mock_radio_btn_sd);
        cgiRadio = (RadioButton) findViewById(R.id.mock_radio_btn_cgi);
        // load must run before getData so the radio buttons show the persisted mode.
        MockDataManager.getInstance().load();
        MockDataObj dataObj = MockDataManager.getInstance().getData();
        // enableSdCardMock and enableCgiMock also require a debug build, so in other builds the
        // close radio is checked whatever mode was saved. The initial radio is set before the
        // change listener is attached, so this does not write the mode back.
        if(dataObj.enableSdCardMock()){
            sdRadio.setChecked(true);
        }else if(dataObj.enableCgiMock()){
            cgiRadio.setChecked(true);
        }else{
            closeRadio.setChecked(true);
        }
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MockDataObj dataObj = MockDataManager.getInstance().getData();
                // The stored mode is the checked radio button's view id, which is what
                // enableSdCardMock and enableCgiMock compare against; the close button stores 0.
                if(checkedId == R.id.mock_radio_btn_sd){
                    dataObj.setMockMode(checkedId);
                    ToastUtil.getInstance().showLong("sd卡抓包已开启，请向sd卡推送数据(运行mock_data工程里的 2pushMockData.bat)");
                }else if(checkedId == R.id.mock_radio_btn_cgi){
                    dataObj.setMockMode(checkedId);
                    ToastUtil.getInstance().showLong("cgi抓包已开启，请登录 http://mock-server.example/ 进行配置");
                }else{
                    dataObj.setMockMode(0);
                }
            }
        });
        prefixEditText = (EditText) findViewById(R.id.mock_prefix_edittext);
        prefixEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action saves the trimmed text as the prefix, even when it is empty;
                // the toast reads the saved value back from the data.
                String empty = prefixEditText.getText().toString().trim();
                MockDataManager.getInstance().getData().setMockPrefix(empty);
                ToastUtil.getInstance().showShort("仓库路径已设置：" + MockDataManager.getInstance().getData().getMockPrefix());
                return true;
            }
        });
        // The hint shows the prefix as it was when the screen opened and is not updated when a new
        // prefix is saved.
        prefixEditText.setHint("当前仓库路径：" + MockDataManager.getInstance().getData().getMockPrefix());
        cgiEditText = (EditText) findViewById(R.id.mock_edittext);
        cgiListView = (RecyclerView) findViewById(R.id.mock_cgi_list);
        historyListView = (RecyclerView) findViewById(R.id.mock_history_list);
        // true makes this adapter show the CGI list with a button on each row; false shows the
        // history with the button hidden.
        cgiAdapter = new MockListAdapter(true);
        cgiListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cgiListView.setAdapter(cgiAdapter);
        cgiListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        historyAdapter = new MockListAdapter(false);
        historyListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyListView.setAdapter(historyAdapter);
        historyListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        cgiAdapter.reloadData();
        historyAdapter.reloadData();

        // A non-empty name is added to both the CGI list and the history, and each adapter reloads
        // after its own add. Each add puts the newest entry first and ignores duplicates. The
        // field is cleared only when the name is accepted.
        cgiEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = cgiEditText.getText().toString().trim();
                if(!Md5Utils.isEmpty(content)){
                    cgiEditText.setText("");
                    MockDataManager.getInstance().getData().addCgi(content);
                    cgiAdapter.reloadData();
                    MockDataManager.getInstance().getData().addHistory(content);
                    historyAdapter.reloadData();
                }else{
                    ToastUtil.getInstance().showShort("接口名不能为空");
                }
                return true;
            }
        });
        // In both adapters the action listener fires when the whole row is tapped, and the item
        // listener fires when the row's button is tapped. In the CGI list only the button does
        // anything: it removes that entry.
        cgiAdapter.setActionListener(new Action3<MockItemViewHolder, Integer, View>() {
            @Override
            public void call(MockItemViewHolder mockItemViewHolder, Integer integer, View view) {

            }
        });
        cgiAdapter.setItemListener(new Action3<MockItemViewHolder, Integer, View>() {
            @Override
            public void call(MockItemViewHolder mockItemViewHolder, Integer integer, View view) {
                // Removes by the row's displayed text rather than by position, so a position made
                // stale by a reload cannot remove the wrong entry.
                MockDataManager.getInstance().getData().removeCgi(mockItemViewHolder.getText());
                cgiAdapter.reloadData();
            }
        });
        // History rows have no button, so tapping a row copies its name into the CGI list. addCgi
        // ignores duplicates, and the history itself is not changed.
        historyAdapter.setActionListener(new Action3<MockItemViewHolder, Integer, View>() {
            @Override
            public void call(MockItemViewHolder mockItemViewHolder, Integer integer, View view) {
                MockDataManager.getInstance().getData().addCgi(mockItemViewHolder.getText());
                cgiAdapter.reloadData();
            }
        });
        historyAdapter.setItemListener(new Action3<MockItemViewHolder, Integer, View>() {
            @Override
            public void call(MockItemViewHolder mockItemViewHolder, Integer integer, View view) {

            }
        });
    }

    /**
     * Holds one row: its text and an optional button that bind shows and wires only when
     * actionVisible is true.
     */
    static class MockItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        View actionButton;

        public MockItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.mock_item_text);
            actionButton = itemView.findViewById(R.id.mock_item_btn);
        }

        public void bind(String content, boolean actionVisible, final Action3<MockItemViewHolder, Integer, View> listener){
            textView.setText(content);
            if(actionVisible){
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            // The listener receives this holder, its adapter position at click
                            // time, and the row's itemView rather than the button.
                            listener.call(MockItemViewHolder.this, getAdapterPosition(), itemView);
                        }
                    }
                });
            }else{
                actionButton.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the text that bind last set; the activity passes it to removeCgi and addCgi as
         * the list entry.
         */
        public String getText(){
            return (String) textView.getText();
        }

    }

    /**
     * Shows a copy of either the CGI list or the history list from the shared data. cgiMode picks
     * the list and also whether rows show the button. The copy changes only in reloadData, so
     * every change to the data must be followed by a reload.
     */
    static class MockListAdapter extends RecyclerView.Adapter<MockItemViewHolder>{

        private final List<String> items = new ArrayList<>();
        private boolean cgiMode;
        private Action3<MockItemViewHolder, Integer, View> actionListener;
        private Action3<MockItemViewHolder, Integer, View> itemListener;

        public MockListAdapter(boolean cgiMode) {
            this.cgiMode = cgiMode;
        }

        public void reloadData(){
            items.clear();
            // Clears items and refills it from the current data, then notifyDataSetChanged redraws
            // every row; this is a full refresh, not an incremental update.
            ListUtils.addAll(items, cgiMode ? MockDataManager.getInstance().getData().getCgiList() : MockDataManager.getInstance().getData().getHistoryList());
            notifyDataSetChanged();
        }

        @Override
        public MockItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MockItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mock_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(final MockItemViewHolder holder, final int position) {
            // cgiMode also serves as actionVisible, so CGI rows show their button and history rows
            // do not. The row click keeps the position from this bind, which only changes when the
            // row is bound again.
            holder.bind(items.get(position), cgiMode, itemListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.call(holder, position, v);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setActionListener(Action3<MockItemViewHolder, Integer, View> actionListener) {
            this.actionListener = actionListener;
        }

        public void setItemListener(Action3<MockItemViewHolder, Integer, View> itemListener) {
            this.itemListener = itemListener;
        }
    }

}
