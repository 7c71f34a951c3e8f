/*
 * Base for the menu lists below. It keeps its own list of menus, reports the list's size as the
 * item count, and holds one click listener that subclass view holders call; subclasses build and
 * bind the rows.
 */
package com.garrodor.sdk.game.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUcAdapter extends RecyclerView.Adapter {

  public interface OnMenuClickListener {

    void onMenuClick(Menu.BaseMenu menu);
  }

  public final List<Menu.BaseMenu> menus = new ArrayList<>();

  public OnMenuClickListener onMenuClickListener;

  public BaseUcAdapter(List<Menu.BaseMenu> menus) {
    if (menus == null) {
      return;
    }
    this.menus.addAll(menus);
  }

  @Override
  public int getItemCount() {
    return menus.size();
  }

  /**
   * Replaces the contents rather than the list object, so the final field stays valid; null leaves
   * the list empty, and every row is rebound.
   */
  public void setMenus(List<Menu.BaseMenu> menus) {
    this.menus.clear();
    if (menus != null) {
      this.menus.addAll(menus);
    }
    notifyDataSetChanged();
  }

  public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
    this.onMenuClickListener = onMenuClickListener;
  }
}
