/*
 * Shows menus as rows of icon and title, and passes each click to the shared listener. When built
 * with keepMenuSelected, it also remembers one menu as selected. A click stores that menu and
 * rebinds every row, and setMenu then paints the selected row's title white and the others gray.
 * Without that flag, titles keep the color set by the layout.
 */
package com.garrodor.sdk.game.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.List;

public final class UcMenuAdapter extends BaseUcAdapter {

  public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewBinder.Bind(name = "iv_icon")
    private ImageView iconImageView;
    @ViewBinder.Bind(name = "tv_title")
    private TextView titleTextView;
    private final View itemView;

    private Menu.Main mMenu;

    public MenuItemViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      ViewBinder.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    public void setMenu(Menu.Main menu) {
      mMenu = menu;
      titleTextView.setText(menu.title);
      // An id of 0 clears the icon a recycled row may still show.
      if (mMenu.imageResId != 0) {
        iconImageView.setImageResource(mMenu.imageResId);
      } else {
        iconImageView.setImageDrawable(null);
      }
      if (!mKeepMenuSelected) {
        return;
      }
      // Selection is matched by reference, so a selected menu that a later setMenus no longer
      // contains matches no row, and all titles turn gray.
      if (mMenu == mSelectedMenu) {
        titleTextView.setTextColor(Color.WHITE);
      } else {
        titleTextView.setTextColor(Color.GRAY);
      }
    }

    @Override
    public void onClick(View v) {
      // The selection changes before the listener is told; this call does nothing without
      // keepMenuSelected.
      setSelectedMenu(mMenu);
      if (onMenuClickListener != null) {
        onMenuClickListener.onMenuClick(mMenu);
      }
    }
  }

  private Menu.BaseMenu mSelectedMenu;
  private final boolean mKeepMenuSelected;

  public UcMenuAdapter(List<Menu.BaseMenu> menus) {
    this(menus, false);
  }

  public UcMenuAdapter(List<Menu.BaseMenu> menus, boolean keepMenuSelected) {
    super(menus);
    mKeepMenuSelected = keepMenuSelected;
    // The first menu starts out highlighted
    if (mKeepMenuSelected && menus != null && !menus.isEmpty()) {
      // Taken from the caller's list; the base copies the same references, so the identity check
      // in setMenu still matches it.
      mSelectedMenu = menus.get(0);
    }
  }

  private void setSelectedMenu(Menu.BaseMenu menu) {
    if (!mKeepMenuSelected) {
      return;
    }
    mSelectedMenu = menu;
    // Every row is rebound because both the newly and the previously selected rows change color.
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((MenuItemViewHolder) holder).setMenu((Menu.Main) menus.get(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.lrg_item_menu, parent, false));
  }
}
