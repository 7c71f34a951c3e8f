/*
 * Shows a list of menus in one of two row kinds, switching the kind with each list it is given:
 * account rows with one title each, or bind rows with a title and a subtitle. setMenus picks the
 * kind, and onCreateViewHolder and onBindViewHolder both read it. Each holder forwards its click,
 * with the menu it last bound, to the listener inherited from BaseUcAdapter.
 */
package com.garrodor.sdk.game.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.List;

/**
 * All rows share one kind at a time, chosen by mViewType rather than by position. getItemViewType
 * reports it, so rows of the other kind are not rebound after a change of kind.
 */
public final class UcAccountAdapter extends BaseUcAdapter {

  public static final int VIEW_TYPE_ACCOUNT = 0;
  public static final int VIEW_TYPE_BIND = 1;

  /**
   * Holds VIEW_TYPE_ACCOUNT or VIEW_TYPE_BIND; it starts as account, the int default of 0.
   */
  private int mViewType;

  public UcAccountAdapter(List<Menu.BaseMenu> menus) {
    super(menus);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The casts need every menu to be a Menu.Bind when the kind is bind and a Menu.Account
    // otherwise, or binding throws ClassCastException.
    if (mViewType == VIEW_TYPE_BIND) {
      ((BindMenuItemViewHolder) holder).setMenu((Menu.Bind) menus.get(position));
    } else {
      ((AccountMenuItemViewHolder) holder).setMenu((Menu.Account) menus.get(position));
    }
  }

  @Override
  public int getItemViewType(int position) {
    return mViewType;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    // The viewType argument is not read; mViewType gives the same answer, since getItemViewType
    // returns it.
    if (mViewType == VIEW_TYPE_BIND) {
      return new BindMenuItemViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.lrg_item_bind_button, parent, false));
    } else {
      return new AccountMenuItemViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.lrg_item_account_button, parent, false));
    }
  }

  @Override
  public void setMenus(List<Menu.BaseMenu> menus) {
    // The one-argument form always resets to account rows, so a list meant as bind rows must go
    // through the two-argument form.
    mViewType = VIEW_TYPE_ACCOUNT;
    super.setMenus(menus);
  }

  public void setMenus(List<Menu.BaseMenu> menus, int viewType) {
    // Set before the base call so the rebind it triggers sees the new kind; any value other than
    // VIEW_TYPE_BIND gives account rows.
    mViewType = viewType;
    super.setMenus(menus);
  }

  public class BindMenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewBinder.Bind(name = "tv_title")
    private TextView titleTextView;
    @ViewBinder.Bind(name = "tv_sub_title")
    private TextView subTitleTextView;

    private Menu.Bind mMenu;

    public BindMenuItemViewHolder(View itemView) {
      super(itemView);
      // The text views are assigned nowhere else here, so this must run before setMenu reads them.
      ViewBinder.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    public void setMenu(Menu.Bind menu) {
      mMenu = menu;

      titleTextView.setText(menu.title);
      subTitleTextView.setText(mMenu.subTitle);
    }

    @Override
    public void onClick(View v) {
      if (onMenuClickListener != null) {
        onMenuClickListener.onMenuClick(mMenu);
      }
    }
  }

  public class AccountMenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewBinder.Bind(name = "tv_text")
    private TextView titleTextView;

    private Menu.Account mMenu;

    public AccountMenuItemViewHolder(View itemView) {
      super(itemView);
      ViewBinder.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    public void setMenu(Menu.Account menu) {
      mMenu = menu;

      titleTextView.setText(menu.title);
    }

    @Override
    public void onClick(View v) {
      if (onMenuClickListener != null) {
        onMenuClickListener.onMenuClick(mMenu);
      }
    }
  }
}
