/*
 * Describes the navigation action show_item_detail and its single item_id argument. showItemDetail
 * returns a fresh ShowItemDetail, and setItemId optionally fills the argument. A NavController can
 * then use getActionId and getArguments; getArguments writes an empty item_id when none was set.
 */
package com.privelor.aurasecure;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ItemListFragmentDirections {
  private ItemListFragmentDirections() {
  }

  @NonNull
  public static ShowItemDetail showItemDetail() {
    return new ShowItemDetail();
  }

  public static class ShowItemDetail implements NavDirections {
    /**
     * Holds item_id only after setItemId; until then getItemId returns null.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ShowItemDetail() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ShowItemDetail setItemId(@NonNull String itemId) {
      if (itemId == null) {
        throw new IllegalArgumentException("Argument \"item_id\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("item_id", itemId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // A missing key falls back to the empty default, the same default that
      // ItemDetailFragmentArgs.fromBundle applies.
      if (arguments.containsKey("item_id")) {
        String itemId = (String) arguments.get("item_id");
        __result.putString("item_id", itemId);
      } else {
        __result.putString("item_id", "");
      }
      return __result;
    }

    @Override
    @IdRes
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.show_item_detail;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    public String getItemId() {
      return (String) arguments.get("item_id");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ShowItemDetail that = (ShowItemDetail) object;
      // Presence of item_id is compared first, then its value, then the action id.
      if (arguments.containsKey("item_id") != that.arguments.containsKey("item_id")) {
        return false;
      }
      if (getItemId() != null ? !getItemId().equals(that.getItemId()) : that.getItemId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The item hash is mixed in first and the action id second, so result = 31 * (31 + itemHash)
      // + actionId.
      result = 31 * result + (getItemId() != null ? getItemId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ShowItemDetail("
          + "actionId=" + getActionId()
          + "){"
          + "itemId=" + getItemId()
          + "}";
    }
  }
}
