/*
 * Gives typed access to the views of the activity_contact_us layout, whose root is a
 * ConstraintLayout. inflate creates the tree from the layout resource and passes it to bind. bind
 * resolves nine views by ID in a fixed order and returns a binding only if every one is present.
 * getRoot returns the ConstraintLayout so a caller can install or attach it.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class ActivityContactUsBinding implements ViewBinding {
  /**
   * Private root; unlike the public fields, it is reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final CardView cardContact;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final ImageView ivContactCard;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvSendTitle;

  @NonNull
  public final TextView tvTitle;

  private ActivityContactUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnDownload, @NonNull Button btnSend, @NonNull CardView cardContact,
      @NonNull EditText etMessage, @NonNull LinearLayout inputContainer,
      @NonNull ImageView ivContactCard, @NonNull TextView tvCharCount,
      @NonNull TextView tvSendTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnSend = btnSend;
    this.cardContact = cardContact;
    this.etMessage = etMessage;
    this.inputContainer = inputContainer;
    this.ivContactCard = ivContactCard;
    this.tvCharCount = tvCharCount;
    this.tvSendTitle = tvSendTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false but a real parent keeps the parent's layout params, while
    // leaving attachment to the addView call below.
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    // addView is called on parent directly, so attachToParent true with a null parent throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactUsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup, so breaking out of this block leaves it holding the ID
    // that was not found.
    missingId: {
      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.card_contact;
      CardView cardContact = ViewBindings.findChildViewById(rootView, id);
      if (cardContact == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      // inputContainer is required even though it is a plain LinearLayout; its absence fails the
      // whole bind just like a missing button.
      id = R.id.input_container;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.iv_contact_card;
      ImageView ivContactCard = ViewBindings.findChildViewById(rootView, id);
      if (ivContactCard == null) {
        break missingId;
      }

      id = R.id.tv_char_count;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tv_send_title;
      TextView tvSendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivityContactUsBinding((ConstraintLayout) rootView, btnDownload, btnSend,
          cardContact, etMessage, inputContainer, ivContactCard, tvCharCount, tvSendTitle, tvTitle);
    }
    // Example: with btn_download present but btn_send missing, the exception reads Missing
    // required view with ID: followed by the full name, such as package:id/btn_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
