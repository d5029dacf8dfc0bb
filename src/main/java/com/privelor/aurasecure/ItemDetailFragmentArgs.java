/*
 * Carries one navigation argument, item_id, as a String in a private map, and converts it to and
 * from a Bundle or a SavedStateHandle. Reading treats a missing key as the empty default but
 * rejects a key that is present with a null value. Writing emits the default when the map lacks
 * the key. Instances come from fromBundle, fromSavedStateHandle or Builder, and equality and hash
 * depend only on the item_id entry.
 */
package com.privelor.aurasecure;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ItemDetailFragmentArgs implements NavArgs {
    /**
     * Map keyed by argument name; item_id is the only key ever stored.
     */
    private final HashMap arguments = new HashMap();

    private ItemDetailFragmentArgs() {
    }

    /**
     * Copies the builder's map, so later builder edits do not change an instance that was already
     * built.
     */
    private ItemDetailFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static ItemDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ItemDetailFragmentArgs __result = new ItemDetailFragmentArgs();
        // The class loader is set before reading so the Bundle can unparcel its values with this
        // app's classes.
        bundle.setClassLoader(ItemDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("item_id")) {
            String itemId;
            itemId = bundle.getString("item_id");
            if (itemId == null) {
                throw new IllegalArgumentException("Argument \"item_id\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("item_id", itemId);
        } else {
            __result.arguments.put("item_id", "");
        }
        return __result;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("unchecked")
    public static ItemDetailFragmentArgs fromSavedStateHandle(
            @NonNull SavedStateHandle savedStateHandle) {
        ItemDetailFragmentArgs __result = new ItemDetailFragmentArgs();
        if (savedStateHandle.contains("item_id")) {
            String itemId;
            itemId = savedStateHandle.get("item_id");
            if (itemId == null) {
                throw new IllegalArgumentException("Argument \"item_id\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("item_id", itemId);
        } else {
            __result.arguments.put("item_id", "");
        }
        return __result;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    public String getItemId() {
        // Returns null only for an instance built from a Builder whose setItemId was never called,
        // since both factories always store a value.
        return (String) arguments.get("item_id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // An absent key writes the default, so a round trip through toBundle and fromBundle turns
        // an unset id into the empty string.
        if (arguments.containsKey("item_id")) {
            String itemId = (String) arguments.get("item_id");
            __result.putString("item_id", itemId);
        } else {
            __result.putString("item_id", "");
        }
        return __result;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        // Same fallback as toBundle, written into a SavedStateHandle.
        if (arguments.containsKey("item_id")) {
            String itemId = (String) arguments.get("item_id");
            __result.set("item_id", itemId);
        } else {
            __result.set("item_id", "");
        }
        return __result;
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
        ItemDetailFragmentArgs that = (ItemDetailFragmentArgs) object;
        // Key presence is compared first, so an instance without item_id never equals one holding
        // any value, including the default.
        if (arguments.containsKey("item_id") != that.arguments.containsKey("item_id")) {
            return false;
        }
        if (getItemId() != null ? !getItemId().equals(that.getItemId()) : that.getItemId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: item_id "abc" has hash 96354, giving 31 * 1 + 96354 = 96385; a missing id
        // contributes 0, giving 31.
        result = 31 * result + (getItemId() != null ? getItemId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ItemDetailFragmentArgs{"
                + "itemId=" + getItemId()
                + "}";
    }

    /**
     * Starts empty or from a copy of an existing instance's map, and build copies the map again.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(@SuppressWarnings("unused") @NonNull ItemDetailFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @NonNull
        public ItemDetailFragmentArgs build() {
            ItemDetailFragmentArgs result = new ItemDetailFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setItemId(@NonNull String itemId) {
            // Explicit null check, because the NonNull annotation alone is not enforced at run
            // time.
            if (itemId == null) {
                throw new IllegalArgumentException("Argument \"item_id\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("item_id", itemId);
            return this;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        @NonNull
        public String getItemId() {
            return (String) arguments.get("item_id");
        }
    }
}
