/*
 * Binds the view_editable_text layout, a clear control and an EditText, into an existing parent
 * container. inflate attaches the layout's views directly to parent and then binds against parent,
 * so the parent becomes the binding's root. bind finds the clear control first, then the text
 * field, and throws NullPointerException naming the first ID that is missing. Since no cast is
 * made, the root can be any View.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import solnero.android.altoros.solnero.R;

public final class ViewEditableTextBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view given to bind, not a root built by this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView editableTextViewClear;

  @NonNull
  public final EditText editableTextViewText;

  private ViewEditableTextBinding(@NonNull View rootView, @NonNull TextView editableTextViewClear,
      @NonNull EditText editableTextViewText) {
    this.rootView = rootView;
    this.editableTextViewClear = editableTextViewClear;
    this.editableTextViewText = editableTextViewText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditableTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front; without it the inflated views would not be attached, and
    // bind would have nothing to search.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the views to parent and returns
    // parent, so its result is not needed.
    inflater.inflate(R.layout.view_editable_text, parent);
    // The children were placed under parent, so the lookups run from there.
    return bind(parent);
  }

  @NonNull
  public static ViewEditableTextBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    // The clear control is checked before the text field, so its ID is reported when both are
    // absent.
    missingId: {
      id = R.id.editable_text_view_clear;
      TextView editableTextViewClear = ViewBindings.findChildViewById(rootView, id);
      if (editableTextViewClear == null) {
        break missingId;
      }

      id = R.id.editable_text_view_text;
      EditText editableTextViewText = ViewBindings.findChildViewById(rootView, id);
      if (editableTextViewText == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast.
      return new ViewEditableTextBinding(rootView, editableTextViewClear, editableTextViewText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
