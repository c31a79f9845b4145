/*
 * Turns the fragment_my layout into an object that holds its FrameLayout root and 27 typed child
 * views. Among them are a NestedScrollView, five ImageViews, seven LinearLayouts, two
 * ConstraintLayouts, ten TextViews, a RelativeLayout and one untyped View. Both inflate overloads
 * pass the tree to bind. bind resolves the children one by one in declaration order and throws at
 * the first id that is missing. Only when all 27 are found does it call the private constructor.
 * The constructor stores every view in a public final field, so callers read and change the views
 * directly through the binding.
 */
package com.teltavik.bailing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltavik.bailing.R;

public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout avatarContainer;

  /**
   * The id clHead keeps its camel-case form in the field name. Snake-case ids are converted
   * instead, so img_login_avatar becomes imgLoginAvatar.
   */
  @NonNull
  public final ImageView clHead;

  @NonNull
  public final ImageView iconMessage;

  @NonNull
  public final ImageView imgLoginAvatar;

  @NonNull
  public final ImageView imgSettingBg;

  @NonNull
  public final ImageView imgVipBanner;

  /**
   * This is the only child typed as plain View, so a view of any class under iv_my_account
   * satisfies bind. A caller that needs a specific type must cast it.
   */
  @NonNull
  public final View ivMyAccount;

  /**
   * llBuy2 and llCharge are ConstraintLayouts, unlike the other ll-prefixed fields, which are
   * LinearLayouts. Code that handles all ll fields the same way must allow for both types.
   */
  @NonNull
  public final ConstraintLayout llBuy2;

  @NonNull
  public final ConstraintLayout llCharge;

  @NonNull
  public final LinearLayout llContactUs;

  @NonNull
  public final LinearLayout llKefu;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llMyOrder;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final LinearLayout llTourist;

  @NonNull
  public final LinearLayout llUserinfo;

  /**
   * The scroll container is resolved like any other child, by searching under rootView, so it may
   * be nested at any depth below the root.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccount2;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final TextView tvBuy2;

  @NonNull
  public final TextView tvMessageCount;

  @NonNull
  public final TextView tvMessageText;

  @NonNull
  public final TextView tvMyOrder;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPleaseLogin;

  @NonNull
  public final TextView tvSubscriptionExpire;

  /**
   * The parameters are positional and many share a type (ten TextViews, seven LinearLayouts, five
   * ImageViews). Swapping two of the same type would still compile and silently bind the wrong
   * views, so the order must match the call in bind.
   */
  private FragmentMyBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout avatarContainer, @NonNull ImageView clHead,
      @NonNull ImageView iconMessage, @NonNull ImageView imgLoginAvatar,
      @NonNull ImageView imgSettingBg, @NonNull ImageView imgVipBanner, @NonNull View ivMyAccount,
      @NonNull ConstraintLayout llBuy2, @NonNull ConstraintLayout llCharge,
      @NonNull LinearLayout llContactUs, @NonNull LinearLayout llKefu,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llMyOrder,
      @NonNull LinearLayout llPrivacy, @NonNull LinearLayout llTourist,
      @NonNull LinearLayout llUserinfo, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView tvAccount, @NonNull TextView tvAccount2, @NonNull TextView tvBuy,
      @NonNull TextView tvBuy2, @NonNull TextView tvMessageCount, @NonNull TextView tvMessageText,
      @NonNull TextView tvMyOrder, @NonNull TextView tvName, @NonNull TextView tvPleaseLogin,
      @NonNull TextView tvSubscriptionExpire) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.clHead = clHead;
    this.iconMessage = iconMessage;
    this.imgLoginAvatar = imgLoginAvatar;
    this.imgSettingBg = imgSettingBg;
    this.imgVipBanner = imgVipBanner;
    this.ivMyAccount = ivMyAccount;
    this.llBuy2 = llBuy2;
    this.llCharge = llCharge;
    this.llContactUs = llContactUs;
    this.llKefu = llKefu;
    this.llMessage = llMessage;
    this.llMyOrder = llMyOrder;
    this.llPrivacy = llPrivacy;
    this.llTourist = llTourist;
    this.llUserinfo = llUserinfo;
    this.nestedScrollView = nestedScrollView;
    this.tvAccount = tvAccount;
    this.tvAccount2 = tvAccount2;
    this.tvBuy = tvBuy;
    this.tvBuy2 = tvBuy2;
    this.tvMessageCount = tvMessageCount;
    this.tvMessageText = tvMessageText;
    this.tvMyOrder = tvMyOrder;
    this.tvName = tvName;
    this.tvPleaseLogin = tvPleaseLogin;
    this.tvSubscriptionExpire = tvSubscriptionExpire;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree; the caller decides where the FrameLayout root is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only uses parent for layout params. The addView below
    // attaches the root when asked and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookups follow field declaration order, so this check runs first, and a layout missing
      // several views reports avatar_container before any other.
      id = R.id.avatar_container;
      RelativeLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.clHead;
      ImageView clHead = ViewBindings.findChildViewById(rootView, id);
      if (clHead == null) {
        break missingId;
      }

      id = R.id.icon_message;
      ImageView iconMessage = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage == null) {
        break missingId;
      }

      id = R.id.img_login_avatar;
      ImageView imgLoginAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgLoginAvatar == null) {
        break missingId;
      }

      id = R.id.img_setting_bg;
      ImageView imgSettingBg = ViewBindings.findChildViewById(rootView, id);
      if (imgSettingBg == null) {
        break missingId;
      }

      id = R.id.img_vip_banner;
      ImageView imgVipBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgVipBanner == null) {
        break missingId;
      }

      id = R.id.iv_my_account;
      // Because the target type is View, this check fails only when the id is absent; any view
      // class found here is accepted without a cast error.
      View ivMyAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAccount == null) {
        break missingId;
      }

      // ll_buy_2 maps to llBuy2, and tv_account_2 and tv_buy_2 map the same way. Underscores are
      // dropped and the trailing digit stays.
      id = R.id.ll_buy_2;
      ConstraintLayout llBuy2 = ViewBindings.findChildViewById(rootView, id);
      if (llBuy2 == null) {
        break missingId;
      }

      id = R.id.ll_charge;
      ConstraintLayout llCharge = ViewBindings.findChildViewById(rootView, id);
      if (llCharge == null) {
        break missingId;
      }

      id = R.id.ll_contact_us;
      LinearLayout llContactUs = ViewBindings.findChildViewById(rootView, id);
      if (llContactUs == null) {
        break missingId;
      }

      id = R.id.ll_kefu;
      LinearLayout llKefu = ViewBindings.findChildViewById(rootView, id);
      if (llKefu == null) {
        break missingId;
      }

      // llMessage is already camel case in the layout, so the id and the field name are spelled
      // the same.
      id = R.id.llMessage;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.ll_my_order;
      LinearLayout llMyOrder = ViewBindings.findChildViewById(rootView, id);
      if (llMyOrder == null) {
        break missingId;
      }

      id = R.id.ll_privacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.ll_tourist;
      LinearLayout llTourist = ViewBindings.findChildViewById(rootView, id);
      if (llTourist == null) {
        break missingId;
      }

      id = R.id.ll_userinfo;
      LinearLayout llUserinfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserinfo == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      // If a view with this id exists but is not a NestedScrollView, the assignment throws
      // ClassCastException instead of breaking out, so the error message below is never built.
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_2;
      TextView tvAccount2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount2 == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_buy_2;
      TextView tvBuy2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy2 == null) {
        break missingId;
      }

      id = R.id.tv_message_count;
      TextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageCount == null) {
        break missingId;
      }

      id = R.id.tv_message_text;
      TextView tvMessageText = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageText == null) {
        break missingId;
      }

      id = R.id.tv_my_order;
      TextView tvMyOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvMyOrder == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_please_login;
      TextView tvPleaseLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPleaseLogin == null) {
        break missingId;
      }

      id = R.id.tv_subscription_expire;
      TextView tvSubscriptionExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionExpire == null) {
        break missingId;
      }

      // This is reached only after all 27 lookups have succeeded. The cast throws
      // ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentMyBinding((FrameLayout) rootView, avatarContainer, clHead, iconMessage,
          imgLoginAvatar, imgSettingBg, imgVipBanner, ivMyAccount, llBuy2, llCharge, llContactUs,
          llKefu, llMessage, llMyOrder, llPrivacy, llTourist, llUserinfo, nestedScrollView,
          tvAccount, tvAccount2, tvBuy, tvBuy2, tvMessageCount, tvMessageText, tvMyOrder, tvName,
          tvPleaseLogin, tvSubscriptionExpire);
    }
    // For example, a layout with every view except tv_subscription_expire passes 26 checks and
    // then breaks with id at R.id.tv_subscription_expire. The message ends with that resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
