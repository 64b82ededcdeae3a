/*
 * Renders memo entries for MemoListFragment's list. It highlights the current search keyword
 * inside each memo's text, and shows a delete button only on memos whose userId matches the stored
 * user. A delete click asks the fragment for a confirmation alert, passing a BinaryImage built
 * from the fragment, the memo's seqId and 4.
 */
package memo.board;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CardListResult;
import gwnu.idcard.ItemListAdapter;
import com.jaldevex.gwnu.R;
import common.BinaryImage;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.util.CryptoUtil;

import java.util.ArrayList;

public final class GroupMemoAdapter extends ItemListAdapter<CardListResult.CardRequest> {
    /**
     * Set by MemoListFragment after each successful load; null or empty turns highlighting off.
     */
    public String keyword;
    public final MemoListFragment fragment;
    /**
     * Read once at construction from AppPreferences and compared with each memo's userId to decide
     * ownership.
     */
    public String userId = "";

    public final class ViewHolder {
        public View actionView;
        public TextView actionLabel;
        public TextView infoView;
        public ImageView highlightView;
        public TextView titleView;
    }

    public GroupMemoAdapter(Context context, MemoListFragment memoListFragment) {
        super(context, new ArrayList<>());
        this.fragment = memoListFragment;
        this.userId = AppPreferences.getInstance(context.getApplicationContext()).getUserId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.item_group_memo_list, parent, false);
            ViewHolder viewHolder2 = new ViewHolder();
            viewHolder2.titleView = view.findViewById(R.id.text1);
            viewHolder2.infoView = view.findViewById(R.id.text2);
            viewHolder2.actionView = view.findViewById(R.id.btn_memo_action);
            viewHolder2.highlightView = view.findViewById(R.id.text3);
            viewHolder2.actionLabel = view.findViewById(R.id.btn_memo_action_text);
            view.setTag(viewHolder2);
            viewHolder = viewHolder2;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CardListResult.CardRequest item = this.items.get(position);
        String spy;
        // The empty check also keeps the loop below finite, since indexOf with an empty keyword
        // would match at the same position forever without advancing start.
        if (TextUtils.isEmpty(this.keyword)) {
            viewHolder.titleView.setText(item.contents);
        } else {
            // Highlights each literal occurrence of the search keyword in the title.
            spy = String.format(getContext().getString(R.string.group_memo_list_title_spy), TextUtils.htmlEncode(this.keyword));
            StringBuilder title = new StringBuilder();
            int start = 0;
            int index;
            // Example: contents "abcab", keyword "ab": the match at 0 adds "" plus the marker and
            // moves start to 2, the match at 3 adds "c" plus the marker and moves start to 5, then
            // indexOf returns -1 and the empty tail is appended. Plain segments are HTML-encoded
            // so memo text is not read as markup.
            while ((index = item.contents.indexOf(this.keyword, start)) >= 0) {
                title.append(TextUtils.htmlEncode(item.contents.substring(start, index))).append(spy);
                start = index + this.keyword.length();
            }
            title.append(TextUtils.htmlEncode(item.contents.substring(start)));
            viewHolder.titleView.setText(CryptoUtil.fromHtml(title.toString()));
        }
        spy = getContext().getString(R.string.group_memo_list_info_divider);
        viewHolder.infoView.setText(CryptoUtil.fromHtml(item.userName + spy + item.memoDate));
        // Owner rows get the check icon and a delete button; because rows are recycled, the else
        // branch must clear the icon and hide the button, or a previous owner's row would show
        // through.
        if (this.userId.equals(item.userId)) {
            viewHolder.highlightView.setBackgroundResource(R.drawable.icon_check_green);
            viewHolder.actionLabel.setText(R.string.group_memo_list_delete_button);
            viewHolder.actionView.setVisibility(View.VISIBLE);
            // A fresh listener per bind captures this position's item, so a recycled button always
            // targets the memo now shown.
            final View.OnClickListener deleteListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (GroupMemoAdapter.this.fragment != null) {
                        GroupMemoAdapter.this.fragment.showAlertWithCallback(R.string.group_board_delete_confirm_message, new BinaryImage(GroupMemoAdapter.this.fragment, item.seqId, 4));
                    }
                }
            };
            viewHolder.actionView.setOnClickListener(deleteListener);
        } else {
            viewHolder.highlightView.setBackgroundResource(0);
            viewHolder.actionView.setVisibility(View.GONE);
        }
        return view;
    }
}
