package com.garrodor.sdk.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.entity.AccountInfo;

import java.util.List;

/**
 * Shows saved accounts as radio rows with a delete icon on each. Only the row at mSelectIndex is
 * checked.
 */
public class AccountAdapter extends ArrayAdapter<AccountInfo> {

  public interface Listener {

    void onSelected(int position, AccountInfo account);

    void onDeleted(int position, AccountInfo account);
  }

  private final int mResource;
  private int mSelectIndex;
  private Listener mListener;

  public AccountAdapter(Context context, int resource, List<AccountInfo> accounts,
      int selectedIndex) {
    super(context, resource, accounts);
    mResource = resource;
    mSelectIndex = selectedIndex;
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  private void onSelected(int position) {
    mSelectIndex = position;
    notifyDataSetChanged();
    if (mListener != null) {
      mListener.onSelected(position, getItem(position));
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    AccountInfo item = getItem(position);
    if (convertView == null) {
      convertView = View.inflate(getContext(), mResource, null);
    }
    RadioButton radioButton = convertView.findViewById(R.id.rb);
    radioButton.setText(item.getUserName());
    // convertView is recycled, so the position is stored on the view. The click handlers read this
    // tag to find the row the view shows now.
    radioButton.setTag(position);
    if (mSelectIndex == position) {
      radioButton.setChecked(true);
      // Binding the selected row also tells the listener, so it hears the current selection each
      // time that row is drawn. onSelected is not called here: its notifyDataSetChanged would
      // redraw the list from inside the drawing.
      if (mListener != null) {
        mListener.onSelected(position, item);
      }
    } else {
      radioButton.setChecked(false);
    }
    radioButton.setOnClickListener(v -> onSelected((Integer) v.getTag()));
    ImageView imageView = convertView.findViewById(R.id.iv_delete);
    imageView.setTag(position);
    imageView.setOnClickListener(v -> {
      int index = (int) v.getTag();
      AccountInfo info = getItem(index);
      // The listener runs before remove, so index and info still match the list as it was before
      // the delete.
      if (mListener != null) {
        mListener.onDeleted(index, info);
      }
      // A delete above the selected row moves the selection up with its account; deleting the
      // selected row leaves none selected.
      if (index < mSelectIndex) {
        mSelectIndex--;
      } else if (index == mSelectIndex) {
        mSelectIndex = -1;
      }
      remove(info);
    });
    return convertView;
  }
}
