/*
 * Keeps one process-wide list of shown dialogs, held by weak references, so that stacked dialogs
 * can be closed together. Dialogs are added with push and removed with pop. popAll dismisses them
 * from newest to oldest and empties the list, while popToRoot does the same but keeps the first
 * entry. Collected dialogs leave null entries, and these are skipped.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.Dialog;

import com.garrodor.sdk.game.common.SdkState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗管理
 */
public final class DialogManager {
  private final List<WeakReference<Dialog>> mDialogs = new ArrayList<>();

  private static volatile DialogManager sInstance;

  private DialogManager() {
  }

  /**
   * Double-checked locking on the volatile field ensures only one instance is created.
   */
  public static DialogManager getInstance() {
    if (null == sInstance) {
      synchronized (SdkState.class) {
        if (null == sInstance) {
          sInstance = new DialogManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Removes only the first entry for target, and breaks right after the removal so the loop never
   * continues over the changed list.
   */
  public void pop(Dialog target) {
    for (WeakReference<Dialog> reference : mDialogs) {
      if (reference.get() == target) {
        mDialogs.remove(reference);
        break;
      }
    }
  }

  public void popAll() {
    if (mDialogs.isEmpty()) {
      return;
    }
    for (int i = mDialogs.size() - 1; i >= 0; i--) {
      WeakReference<Dialog> reference = mDialogs.get(i);
      Dialog dialog = reference.get();
      if (dialog != null) {
        dialog.dismiss();
      }
    }
    mDialogs.clear();
  }

  /**
   * Index 0 is kept: only the entries above it are dismissed and removed, newest first.
   */
  public void popToRoot() {
    for (int i = mDialogs.size() - 1; i >= 0; i--) {
      if (i != 0) {
        WeakReference<Dialog> reference = mDialogs.get(i);
        Dialog dialog = reference.get();
        if (dialog != null) {
          dialog.dismiss();
        }
        mDialogs.remove(i);
      }
    }
  }

  public void push(Dialog target) {
    mDialogs.add(new WeakReference<>(target));
  }
}
