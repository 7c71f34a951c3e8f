/*
 * Shows social menus as rows of a title and an icon that Glide loads from the menu's URL, cropped
 * to fill the view, and passes each click to the shared listener. With keepMenuSelected, the
 * clicked menu is remembered. The click stores it and rebinds all rows, and setMenu colors the
 * selected title white and the rest gray. Otherwise the title color is left to the layout.
 */
package com.garrodor.sdk.game.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.List;

public final class UcSocialMenuAdapter extends BaseUcAdapter {

  public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @ViewBinder.Bind(name = "iv_icon")
    private ImageView iconImageView;
    @ViewBinder.Bind(name = "tv_title")
    private TextView titleTextView;
    private final View itemView;

    private Menu.Social mMenu;

    public MenuItemViewHolder(View itemView) {
      super(itemView);
      // This is the same view the base ViewHolder holds; it supplies the Context for Glide.
      this.itemView = itemView;
      ViewBinder.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    public void setMenu(Menu.Social menu) {
      mMenu = menu;
      titleTextView.setText(menu.title);
      // A null or empty URL starts no load, and cancels and clears the icon of a recycled row.
      if (!TextUtils.isEmpty(mMenu.iconUrl)) {
        // Glide ties the request to the image view, so this load replaces any earlier one still
        // running for a recycled row.
        Glide.with(itemView.getContext())
            .load(mMenu.iconUrl)
            .centerCrop()
            .into(iconImageView);
      } else {
        Glide.with(itemView.getContext()).clear(iconImageView);
        iconImageView.setImageDrawable(null);
      }
      if (!mKeepMenuSelected) {
        return;
      }
      // Match is by reference; a selected menu dropped by a later setMenus matches no row, which
      // leaves all titles gray.
      if (mMenu == mSelectedMenu) {
        titleTextView.setTextColor(Color.WHITE);
      } else {
        titleTextView.setTextColor(Color.GRAY);
      }
    }

    @Override
    public void onClick(View v) {
      // The selection is stored before the listener is called; this does nothing without
      // keepMenuSelected.
      setSelectedMenu(mMenu);
      if (onMenuClickListener != null) {
        onMenuClickListener.onMenuClick(mMenu);
      }
    }
  }

  private Menu.BaseMenu mSelectedMenu;
  private final boolean mKeepMenuSelected;

  public UcSocialMenuAdapter(List<Menu.BaseMenu> menus) {
    this(menus, false);
  }

  public UcSocialMenuAdapter(List<Menu.BaseMenu> menus, boolean keepMenuSelected) {
    super(menus);
    mKeepMenuSelected = keepMenuSelected;
    // The first menu starts out highlighted
    if (mKeepMenuSelected && menus != null && !menus.isEmpty()) {
      mSelectedMenu = menus.get(0);
    }
  }

  private void setSelectedMenu(Menu.BaseMenu menu) {
    if (!mKeepMenuSelected) {
      return;
    }
    mSelectedMenu = menu;
    // All rows rebind, since both the old and the new selected rows change color.
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((MenuItemViewHolder) holder).setMenu((Menu.Social) menus.get(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.lrg_item_menu, parent, false));
  }
}
