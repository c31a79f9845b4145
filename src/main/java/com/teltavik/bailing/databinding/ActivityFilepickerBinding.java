/*
 * Binds the activity_filepicker layout: inflate creates the LinearLayout-rooted tree, and bind
 * looks up a button, two cards, two images and two text views by ID, storing them as final fields.
 * A binding is returned only when all seven lookups succeed. Otherwise bind throws with the
 * resource name of the first missing ID, and no partial binding is produced.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityFilepickerBinding implements ViewBinding {
  /**
   * The tree's root, private and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final CardView cardAutoScan;

  @NonNull
  public final CardView cardSelectFile;

  @NonNull
  public final ImageView imgBanner;

  @NonNull
  public final ImageView ivEditFilename;

  @NonNull
  public final TextView tvPick;

  @NonNull
  public final TextView tvSelectFileDesc;

  private ActivityFilepickerBinding(@NonNull LinearLayout rootView, @NonNull Button btnUpload,
      @NonNull CardView cardAutoScan, @NonNull CardView cardSelectFile,
      @NonNull ImageView imgBanner, @NonNull ImageView ivEditFilename, @NonNull TextView tvPick,
      @NonNull TextView tvSelectFileDesc) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.cardAutoScan = cardAutoScan;
    this.cardSelectFile = cardSelectFile;
    this.imgBanner = imgBanner;
    this.ivEditFilename = ivEditFilename;
    this.tvPick = tvPick;
    this.tvSelectFileDesc = tvSelectFileDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilepickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false here. When attachToParent is true, the root is
    // added below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_filepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilepickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this labeled block skips the constructor and lands on the error path, with
    // id set to the lookup that failed.
    missingId: {
      id = R.id.btn_upload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.card_auto_scan;
      CardView cardAutoScan = ViewBindings.findChildViewById(rootView, id);
      if (cardAutoScan == null) {
        break missingId;
      }

      id = R.id.card_select_file;
      CardView cardSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (cardSelectFile == null) {
        break missingId;
      }

      // The lookups are sequential, so if both img_banner and tv_pick were missing, only
      // img_banner would be reported.
      id = R.id.img_banner;
      ImageView imgBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgBanner == null) {
        break missingId;
      }

      id = R.id.iv_edit_filename;
      ImageView ivEditFilename = ViewBindings.findChildViewById(rootView, id);
      if (ivEditFilename == null) {
        break missingId;
      }

      id = R.id.tv_pick;
      TextView tvPick = ViewBindings.findChildViewById(rootView, id);
      if (tvPick == null) {
        break missingId;
      }

      id = R.id.tv_select_file_desc;
      TextView tvSelectFileDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectFileDesc == null) {
        break missingId;
      }

      // The cast assumes the layout file's root is a LinearLayout.
      return new ActivityFilepickerBinding((LinearLayout) rootView, btnUpload, cardAutoScan,
          cardSelectFile, imgBanner, ivEditFilename, tvPick, tvSelectFileDesc);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message, such
    // as package:id/tv_select_file_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
