/*
 * Base of the two subscription tabs. It copies the application's level or keyword book list into
 * NewPolicy rows and shows them with their counts and per-row edit buttons. Subclasses supply the
 * type, the layout, their own views and the reset after adding. change posts an add or delete on a
 * ChangeTask; on success the task reloads the full list from the server, rereads it into the
 * application list, saves it, updates the count object and redraws. Rows are rebuilt on every
 * resume.
 */
package com.elsavo.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.LoginActivity;
import com.elsavo.android.activity.book.EditBookActivity;
import com.elsavo.android.activity.policy.PolicyActivity;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.entity.NewPolicy;
import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.util.HttpUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscriptions of one kind (bookType 1 level, 2 keyword) with their counts. A tap opens the
 * policies of a subscription; in edit mode (argument "isEdit", toggled by the edit button) each
 * row can be deleted, and level ones edited. After each change on the server the list is read
 * back from it and stored the way the application restores it at start ({"booker":[...]}).
 */
abstract class BookFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shared singleton whose book lists and counts are the state this fragment reads and rewrites.
     */
    BaseApplication application = BaseApplication.getInstance();
    boolean isEdit;
    private Button editButton;
    /**
     * Rebuilt from the application list on each refresh; the adapter and the click handlers index
     * into it by position.
     */
    private List<NewPolicy> rows = new ArrayList<NewPolicy>();
    private BookAdapter adapter = new BookAdapter();

    /**
     * 1 selects the level list, the subscribe_list reload and the sp_level_book key; any other
     * value picks the keyword ones.
     */
    abstract int getBookType();

    abstract int getLayoutId();

    /** Finds the fragment's own views in root and sets their listeners. */
    abstract void initViews(View root);

    /** A subscription was added: clear what was entered for it. */
    abstract void onAdded();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle; a missing key reads as false.
        isEdit = getArguments().getBoolean("isEdit");
        editButton = (Button) root.findViewById(R.id.fragment_book_btn_edit);
        editButton.setOnClickListener(this);
        ListView listView = (ListView) root.findViewById(R.id.fragment_book_lv_display);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after the shared list and edit button are set up, so a subclass's initViews can
        // rely on them.
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows every time the fragment returns, so changes made elsewhere to the
        // application's list appear.
        refreshRows();
    }

    private List getBooks() {
        // A raw List is used because the two application lists hold different element types;
        // refreshRows tells them apart with instanceof.
        return getBookType() == 1 ? application.levelBooks : application.keywordBooks;
    }

    private void refreshRows() {
        // The label names what the next tap does: 完成 while editing, 编辑 otherwise.
        editButton.setText(isEdit ? "完成" : "编辑");
        rows.clear();
        for (Object o : getBooks()) {
            if (o instanceof LevelBook) {
                LevelBook book = (LevelBook) o;
                // Level rows carry bookType 1 and the book's type; keyword rows carry 2, a null
                // type and the keyword as their title.
                rows.add(new NewPolicy(book.getId(), 1, book.getType(), book.getTitle(), book.getNewCount(),
                        book.getTotalCount(), book.getOldCounts(), book.getNewCounts()));
            } else {
                // Anything that is not a LevelBook is cast to KeywordBook, so the list may hold
                // only these two kinds.
                KeywordBook book = (KeywordBook) o;
                rows.add(new NewPolicy(book.getId(), 2, null, book.getKeyword(), book.getNewCount(),
                        book.getTotalCount(), book.getOldCounts(), book.getNewCounts()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewPolicy row = rows.get(position);
        Intent intent = new Intent(getActivity(), PolicyActivity.class);
        intent.putExtra("bookType", row.getBookType());
        intent.putExtra("bookId", row.getId());
        intent.putExtra("bookName", row.getContent());
        // The row's priority type picks which per-type counts are sent. The total is old plus new
        // for that type, so 5 old and 2 new give bookTotalCount 7.
        int type = row.getPriorityType();
        intent.putExtra("type", type);
        intent.putExtra("bookTodayCount", row.getNewCount(type));
        intent.putExtra("bookTotalCount", row.getOldCount(type) + row.getNewCount(type));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_book_btn_edit:
            // Flips edit mode and redraws; getView shows or hides the row buttons from this flag.
            isEdit = !isEdit;
            refreshRows();
            break;
        case R.id.fragment_book_item_btn_edit:
            Intent intent = new Intent(getActivity(), EditBookActivity.class);
            // The tag is the row position, which also indexes the application list because rows
            // are built from it in the same order.
            intent.putExtra("position", (Integer) v.getTag());
            startActivity(intent);
            break;
        case R.id.fragment_book_item_btn_delete:
            // Deletes by the row's subscription id, sent as booker_id; isAdd false selects the
            // succ check and the delete messages.
            change("policy/delete", false, "booker_id", rows.get((Integer) v.getTag()).getId());
            break;
        }
    }

    /** Sends path with the given name/value pairs (and the user's token and imei). */
    final void change(String path, boolean isAdd, Object... params) {
        // The loading dialog stays up until onPostExecute, which also removes the task that
        // addTask registered here.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showLoadingDialog();
        activity.addTask(new ChangeTask(activity, path, params, isAdd));
    }

    /**
     * Runs one change and then the reload. list stays null unless the change succeeded, and
     * onPostExecute uses that as its success test.
     */
    private class ChangeTask extends AsyncTask<Void, Void, String> {

        private BaseActivity activity;
        private String path;
        private Object[] params;
        private boolean isAdd;
        private String list;

        ChangeTask(BaseActivity activity, String path, Object[] params, boolean isAdd) {
            this.activity = activity;
            this.path = path;
            this.params = params;
            this.isAdd = isAdd;
        }

        @Override
        protected String doInBackground(Void... unused) {
            // params are name/value pairs, for example ("keyword", the typed text) when adding a
            // keyword.
            String result = HttpUtils.post(path, params);
            // Adding answers {"error":0}; policy/delete answers the bare word "succ".
            if (isAdd ? HttpUtils.errorCode(result) == 0 : "succ".equals(result)) {
                // Reloads the whole list for this fragment's type, so the stored copy matches the
                // server after the change.
                list = HttpUtils.post(getBookType() == 1 ? "policy/subscribe_list" : "policy/keyword_subscribe_list");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            activity.dismissLoadingDialog();
            activity.removeTask(this);
            // A reply asking the user to log in opens the login screen with isFinish and skips
            // everything else, including the failure toast.
            if (activity.handlePleaseLogin(result)) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isFinish", true);
                activity.startActivity(intent);
                return;
            }
            // list is set only after a successful change.
            if (list != null) {
                try {
                    // The application list must be refilled before refreshRows rebuilds the rows
                    // from it.
                    GetBookDataService.readBooks(getBooks(), getBookType() == 1, list);
                    // The key, sp_level_book or sp_keyword_book, follows the fragment's type.
                    GetBookDataService.saveBooks(activity, getBookType() == 1 ? "sp_level_book" : "sp_keyword_book", list);
                    (getBookType() == 1 ? application.levelPolicyCount : application.keywordPolicyCount)
                            .toObject(new JSONObject(list));
                    // onAdded runs only for adds, after the rows are redrawn.
                    refreshRows();
                    if (isAdd) {
                        onAdded();
                    }
                    Toast.makeText(activity, isAdd ? "订阅成功" : "删除成功", Toast.LENGTH_SHORT).show();
                    // Returning here skips the failure toast below.
                    return;
                } catch (JSONException e) {
                }
            }
            // Reached when the change failed, no reload was made, or the reloaded JSON could not
            // be parsed.
            Toast.makeText(activity, isAdd ? "订阅失败，请稍后重试" : "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private class BookAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_book_item, parent, false);
                // Listeners are attached once per inflated view; recycled views keep them, and
                // only the tags change below.
                convertView.findViewById(R.id.fragment_book_item_btn_edit).setOnClickListener(BookFragment.this);
                convertView.findViewById(R.id.fragment_book_item_btn_delete).setOnClickListener(BookFragment.this);
            }
            NewPolicy row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.fragment_book_item_tv_title)).setText(row.getContent());
            ((TextView) convertView.findViewById(R.id.fragment_book_item_tv_count)).setText("今日新增" + row.getNewCount()
                    + "条，累计" + row.getTotalCount() + "条");
            View editRow = convertView.findViewById(R.id.fragment_book_item_btn_edit);
            // The tag is reset on every bind because a recycled view may have shown another
            // position.
            editRow.setTag(position);
            // Edit shows only on level rows in edit mode; keyword rows can only be deleted.
            editRow.setVisibility(isEdit && getBookType() == 1 ? View.VISIBLE : View.GONE);
            View deleteRow = convertView.findViewById(R.id.fragment_book_item_btn_delete);
            deleteRow.setTag(position);
            deleteRow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
