/*
 * Gives typed access to the views of the activity_main layout through one final field per view, so
 * callers do not need findViewById. The inflate overloads inflate R.layout.activity_main and pass
 * the layout root to bind. bind looks up each required child id in a fixed order and, only if all
 * of them resolve, passes the views to the constructor. The first id that resolves to null ends
 * the lookups and throws a NullPointerException naming that id. The binding holds only references
 * into the inflated view tree and has no other state, and getRoot returns the same RelativeLayout
 * object that tabLayout refers to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.intro.IntroView;
import kr.co.zenlato.android.web.CustomWebView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value of getRoot; bind passes this same object again as
   * tabLayout, so the two fields always point to one view when built by bind.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnErrorClose;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ComposeView composeView;

  /**
   * Typed as the app's CustomWebView, so the view with this id in the layout has to be that class
   * (or a subclass) or bind fails at the assignment with a ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public final CustomWebView customWebView;

  @NonNull
  public final ImageView ivBottomTabBizHome;

  @NonNull
  public final ImageView ivBottomTabBizMenu;

  @NonNull
  public final ImageView ivBottomTabBizMy;

  @NonNull
  public final ImageView ivBottomTabBizPrice;

  @NonNull
  public final ImageView ivBottomTabBrandLiving;

  @NonNull
  public final ImageView ivBottomTabChat;

  @NonNull
  public final ImageView ivBottomTabChatLiving;

  @NonNull
  public final ImageView ivBottomTabForyouLiving;

  @NonNull
  public final ImageView ivBottomTabHome;

  @NonNull
  public final ImageView ivBottomTabHomeLiving;

  /**
   * Filled from a resource id whose name does not follow this field's name, unlike most fields
   * here, so searching the layout for the field name will not find the view it is bound to.
   */
  @NonNull
  public final ImageView ivBottomTabCorpHomeLiving;

  @NonNull
  public final ImageView ivBottomTabMenu;

  @NonNull
  public final ImageView ivBottomTabMenuLiving;

  @NonNull
  public final ImageView ivBottomTabMy;

  @NonNull
  public final ImageView ivBottomTabProduct;

  @NonNull
  public final ImageView ivBottomTabRecent;

  @NonNull
  public final ImageView ivErrorIcon;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutLivingBrand;

  @NonNull
  public final LinearLayout layoutLivingChat;

  @NonNull
  public final LinearLayout layoutLivingForyou;

  @NonNull
  public final LinearLayout layoutLivingHome;

  /**
   * Like ivBottomTabCorpHomeLiving, this field is bound to an id whose name differs from the field
   * name; keep the lookup in bind and the layout id in step when renaming either.
   */
  @NonNull
  public final LinearLayout layoutLivingCorpHome;

  @NonNull
  public final LinearLayout layoutLivingMenu;

  @NonNull
  public final LinearLayout layoutMenu;

  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final RelativeLayout layoutPopup;

  /**
   * Declared as plain View, so any view class under this id passes the lookup, and only View
   * methods are available without a cast.
   */
  @NonNull
  public final View layoutTabLine;

  @NonNull
  public final LinearLayout layoutTbBizHome;

  @NonNull
  public final LinearLayout layoutTbBizMenu;

  @NonNull
  public final LinearLayout layoutTbBizMy;

  @NonNull
  public final LinearLayout layoutTbBizPrice;

  @NonNull
  public final LinearLayout layoutTbChat;

  @NonNull
  public final LinearLayout layoutTbCollection;

  @NonNull
  public final LinearLayout layoutTbHome;

  @NonNull
  public final LinearLayout layoutTbMenu;

  @NonNull
  public final LinearLayout layoutTbMy;

  /**
   * One of three layoutTbParent containers; each is looked up and required separately, so the
   * layout must declare all three even if only one is shown at a time.
   */
  @NonNull
  public final LinearLayout layoutTbParentBiz;

  @NonNull
  public final LinearLayout layoutTbParentDefault;

  @NonNull
  public final LinearLayout layoutTbParentLiving;

  @NonNull
  public final LinearLayout layoutTbRec;

  @NonNull
  public final TextView pushTbNum;

  /**
   * Never looked up by id: bind fills it by casting the root view itself, so it is the same object
   * as rootView.
   */
  @NonNull
  public final RelativeLayout tabLayout;

  @NonNull
  public final ImageView tabToolTip;

  /**
   * The four test_ views are required like every other view here, so bind throws if the layout
   * drops any of them.
   */
  @NonNull
  public final TextView testGo;

  @NonNull
  public final EditText testInput;

  @NonNull
  public final LinearLayout testLayout;

  @NonNull
  public final ProgressBar testProgress;

  @NonNull
  public final TextView tvBottomTabBizHome;

  @NonNull
  public final TextView tvBottomTabBizMenu;

  @NonNull
  public final TextView tvBottomTabBizMy;

  @NonNull
  public final TextView tvBottomTabBizPrice;

  @NonNull
  public final TextView tvBottomTabBrandLiving;

  @NonNull
  public final TextView tvBottomTabChat;

  @NonNull
  public final TextView tvBottomTabChatLiving;

  @NonNull
  public final TextView tvBottomTabForyouLiving;

  @NonNull
  public final TextView tvBottomTabHome;

  @NonNull
  public final TextView tvBottomTabHomeLiving;

  @NonNull
  public final TextView tvBottomTabCorpHomeLiving;

  @NonNull
  public final TextView tvBottomTabMenu;

  @NonNull
  public final TextView tvBottomTabMenuLiving;

  @NonNull
  public final TextView tvBottomTabMy;

  @NonNull
  public final TextView tvBottomTabProduct;

  @NonNull
  public final TextView tvBottomTabRecent;

  @NonNull
  public final TextView tvErrorDesc;

  @NonNull
  public final TextView tvErrorTitle;

  @NonNull
  public final IntroView vIntro;

  /**
   * Declared as plain View, so the lookup accepts any view class carrying this id.
   */
  @NonNull
  public final View viewMenuDummy;

  /**
   * Stores each argument unchanged. Many neighbouring parameters share a type (long runs of
   * ImageView, LinearLayout and TextView), so a swapped argument at the call in bind still
   * compiles and silently wires the wrong view to a field; keep the parameter order and the call
   * in the same order.
   */
  public ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnErrorClose,
      @NonNull TextView btnRetry, @NonNull ComposeView composeView,
      @NonNull CustomWebView customWebView, @NonNull ImageView ivBottomTabBizHome,
      @NonNull ImageView ivBottomTabBizMenu, @NonNull ImageView ivBottomTabBizMy,
      @NonNull ImageView ivBottomTabBizPrice, @NonNull ImageView ivBottomTabBrandLiving,
      @NonNull ImageView ivBottomTabChat, @NonNull ImageView ivBottomTabChatLiving,
      @NonNull ImageView ivBottomTabForyouLiving, @NonNull ImageView ivBottomTabHome,
      @NonNull ImageView ivBottomTabHomeLiving, @NonNull ImageView ivBottomTabCorpHomeLiving,
      @NonNull ImageView ivBottomTabMenu, @NonNull ImageView ivBottomTabMenuLiving,
      @NonNull ImageView ivBottomTabMy, @NonNull ImageView ivBottomTabProduct,
      @NonNull ImageView ivBottomTabRecent, @NonNull ImageView ivErrorIcon,
      @NonNull LinearLayout layoutError, @NonNull LinearLayout layoutLivingBrand,
      @NonNull LinearLayout layoutLivingChat, @NonNull LinearLayout layoutLivingForyou,
      @NonNull LinearLayout layoutLivingHome, @NonNull LinearLayout layoutLivingCorpHome,
      @NonNull LinearLayout layoutLivingMenu, @NonNull LinearLayout layoutMenu,
      @NonNull ConstraintLayout layoutParent, @NonNull RelativeLayout layoutPopup,
      @NonNull View layoutTabLine, @NonNull LinearLayout layoutTbBizHome,
      @NonNull LinearLayout layoutTbBizMenu, @NonNull LinearLayout layoutTbBizMy,
      @NonNull LinearLayout layoutTbBizPrice, @NonNull LinearLayout layoutTbChat,
      @NonNull LinearLayout layoutTbCollection, @NonNull LinearLayout layoutTbHome,
      @NonNull LinearLayout layoutTbMenu, @NonNull LinearLayout layoutTbMy,
      @NonNull LinearLayout layoutTbParentBiz, @NonNull LinearLayout layoutTbParentDefault,
      @NonNull LinearLayout layoutTbParentLiving, @NonNull LinearLayout layoutTbRec,
      @NonNull TextView pushTbNum, @NonNull RelativeLayout tabLayout,
      @NonNull ImageView tabToolTip, @NonNull TextView testGo, @NonNull EditText testInput,
      @NonNull LinearLayout testLayout, @NonNull ProgressBar testProgress,
      @NonNull TextView tvBottomTabBizHome, @NonNull TextView tvBottomTabBizMenu,
      @NonNull TextView tvBottomTabBizMy, @NonNull TextView tvBottomTabBizPrice,
      @NonNull TextView tvBottomTabBrandLiving, @NonNull TextView tvBottomTabChat,
      @NonNull TextView tvBottomTabChatLiving, @NonNull TextView tvBottomTabForyouLiving,
      @NonNull TextView tvBottomTabHome, @NonNull TextView tvBottomTabHomeLiving,
      @NonNull TextView tvBottomTabCorpHomeLiving, @NonNull TextView tvBottomTabMenu,
      @NonNull TextView tvBottomTabMenuLiving, @NonNull TextView tvBottomTabMy,
      @NonNull TextView tvBottomTabProduct, @NonNull TextView tvBottomTabRecent,
      @NonNull TextView tvErrorDesc, @NonNull TextView tvErrorTitle, @NonNull IntroView vIntro,
      @NonNull View viewMenuDummy) {
    // Assignments follow the parameter order one to one; no argument is checked for null here, so
    // the non-null guarantee comes only from bind.
    this.rootView = rootView;
    this.btnErrorClose = btnErrorClose;
    this.btnRetry = btnRetry;
    this.composeView = composeView;
    this.customWebView = customWebView;
    this.ivBottomTabBizHome = ivBottomTabBizHome;
    this.ivBottomTabBizMenu = ivBottomTabBizMenu;
    this.ivBottomTabBizMy = ivBottomTabBizMy;
    this.ivBottomTabBizPrice = ivBottomTabBizPrice;
    this.ivBottomTabBrandLiving = ivBottomTabBrandLiving;
    this.ivBottomTabChat = ivBottomTabChat;
    this.ivBottomTabChatLiving = ivBottomTabChatLiving;
    this.ivBottomTabForyouLiving = ivBottomTabForyouLiving;
    this.ivBottomTabHome = ivBottomTabHome;
    this.ivBottomTabHomeLiving = ivBottomTabHomeLiving;
    this.ivBottomTabCorpHomeLiving = ivBottomTabCorpHomeLiving;
    this.ivBottomTabMenu = ivBottomTabMenu;
    this.ivBottomTabMenuLiving = ivBottomTabMenuLiving;
    this.ivBottomTabMy = ivBottomTabMy;
    this.ivBottomTabProduct = ivBottomTabProduct;
    this.ivBottomTabRecent = ivBottomTabRecent;
    this.ivErrorIcon = ivErrorIcon;
    this.layoutError = layoutError;
    this.layoutLivingBrand = layoutLivingBrand;
    this.layoutLivingChat = layoutLivingChat;
    this.layoutLivingForyou = layoutLivingForyou;
    this.layoutLivingHome = layoutLivingHome;
    this.layoutLivingCorpHome = layoutLivingCorpHome;
    this.layoutLivingMenu = layoutLivingMenu;
    this.layoutMenu = layoutMenu;
    this.layoutParent = layoutParent;
    this.layoutPopup = layoutPopup;
    this.layoutTabLine = layoutTabLine;
    this.layoutTbBizHome = layoutTbBizHome;
    this.layoutTbBizMenu = layoutTbBizMenu;
    this.layoutTbBizMy = layoutTbBizMy;
    this.layoutTbBizPrice = layoutTbBizPrice;
    this.layoutTbChat = layoutTbChat;
    this.layoutTbCollection = layoutTbCollection;
    this.layoutTbHome = layoutTbHome;
    this.layoutTbMenu = layoutTbMenu;
    this.layoutTbMy = layoutTbMy;
    this.layoutTbParentBiz = layoutTbParentBiz;
    this.layoutTbParentDefault = layoutTbParentDefault;
    this.layoutTbParentLiving = layoutTbParentLiving;
    this.layoutTbRec = layoutTbRec;
    this.pushTbNum = pushTbNum;
    this.tabLayout = tabLayout;
    this.tabToolTip = tabToolTip;
    this.testGo = testGo;
    this.testInput = testInput;
    this.testLayout = testLayout;
    this.testProgress = testProgress;
    this.tvBottomTabBizHome = tvBottomTabBizHome;
    this.tvBottomTabBizMenu = tvBottomTabBizMenu;
    this.tvBottomTabBizMy = tvBottomTabBizMy;
    this.tvBottomTabBizPrice = tvBottomTabBizPrice;
    this.tvBottomTabBrandLiving = tvBottomTabBrandLiving;
    this.tvBottomTabChat = tvBottomTabChat;
    this.tvBottomTabChatLiving = tvBottomTabChatLiving;
    this.tvBottomTabForyouLiving = tvBottomTabForyouLiving;
    this.tvBottomTabHome = tvBottomTabHome;
    this.tvBottomTabHomeLiving = tvBottomTabHomeLiving;
    this.tvBottomTabCorpHomeLiving = tvBottomTabCorpHomeLiving;
    this.tvBottomTabMenu = tvBottomTabMenu;
    this.tvBottomTabMenuLiving = tvBottomTabMenuLiving;
    this.tvBottomTabMy = tvBottomTabMy;
    this.tvBottomTabProduct = tvBottomTabProduct;
    this.tvBottomTabRecent = tvBottomTabRecent;
    this.tvErrorDesc = tvErrorDesc;
    this.tvErrorTitle = tvErrorTitle;
    this.vIntro = vIntro;
    this.viewMenuDummy = viewMenuDummy;
  }

  /**
   * Implements ViewBinding.getRoot with a covariant RelativeLayout return type, so callers get the
   * layout root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. With a null parent LayoutInflater has no parent to
   * build LayoutParams from, so the root's own layout_ attributes are not turned into LayoutParams
   * at this point.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent true needs a non-null parent, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout root rather than parent, while a
    // non-null parent still supplies LayoutParams built from the root's layout_ attributes. With
    // true, inflate would return parent, and bind would then search parent's children and cast
    // parent to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // The root is attached before bind runs, so if bind then throws for a missing view, the root
    // stays added to parent.
    if (attachToParent) {
      // addView uses the LayoutParams that inflate already set on root from parent.
      parent.addView(root);
    }
    // Both inflate overloads end here, so all lookup and validation rules of bind apply to freshly
    // inflated layouts too.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, not only one from inflate. Preconditions: rootView must be
   * a RelativeLayout and must contain, below itself, a view of the declared type for each id
   * looked up here; otherwise a NullPointerException or a ClassCastException is thrown and no
   * binding is returned.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    // The only normal exit from this block is the return at its end, so the code after the block
    // runs only after a break, that is, only when some view was missing.
    missingId: {
      // id is set before each lookup so that, when the null check breaks out, id already names the
      // view that was not found.
      id = R.id.btnErrorClose;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing matches. Its result is cast to the declared local
      // type, so a view of the wrong class throws ClassCastException here.
      TextView btnErrorClose = ViewBindings.findChildViewById(rootView, id);
      if (btnErrorClose == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.customWebView;
      CustomWebView customWebView = ViewBindings.findChildViewById(rootView, id);
      if (customWebView == null) {
        break missingId;
      }

      id = R.id.ivBottomTabBizHome;
      ImageView ivBottomTabBizHome = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabBizHome == null) {
        break missingId;
      }

      id = R.id.ivBottomTabBizMenu;
      ImageView ivBottomTabBizMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabBizMenu == null) {
        break missingId;
      }

      id = R.id.ivBottomTabBizMy;
      ImageView ivBottomTabBizMy = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabBizMy == null) {
        break missingId;
      }

      id = R.id.ivBottomTabBizPrice;
      ImageView ivBottomTabBizPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabBizPrice == null) {
        break missingId;
      }

      id = R.id.ivBottomTabBrandLiving;
      ImageView ivBottomTabBrandLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabBrandLiving == null) {
        break missingId;
      }

      id = R.id.ivBottomTabChat;
      ImageView ivBottomTabChat = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabChat == null) {
        break missingId;
      }

      id = R.id.ivBottomTabChatLiving;
      ImageView ivBottomTabChatLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabChatLiving == null) {
        break missingId;
      }

      id = R.id.ivBottomTabForyouLiving;
      ImageView ivBottomTabForyouLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabForyouLiving == null) {
        break missingId;
      }

      id = R.id.ivBottomTabHome;
      ImageView ivBottomTabHome = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabHome == null) {
        break missingId;
      }

      id = R.id.ivBottomTabHomeLiving;
      ImageView ivBottomTabHomeLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabHomeLiving == null) {
        break missingId;
      }

      // The id in this lookup is named differently from the local variable and field it fills, so
      // the error message for a missing view shows the resource name, not the field name.
      id = R.id.ivBottomTabLgeHomeLiving;
      ImageView ivBottomTabCorpHomeLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabCorpHomeLiving == null) {
        break missingId;
      }

      id = R.id.ivBottomTabMenu;
      ImageView ivBottomTabMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabMenu == null) {
        break missingId;
      }

      id = R.id.ivBottomTabMenuLiving;
      ImageView ivBottomTabMenuLiving = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabMenuLiving == null) {
        break missingId;
      }

      id = R.id.ivBottomTabMy;
      ImageView ivBottomTabMy = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabMy == null) {
        break missingId;
      }

      id = R.id.ivBottomTabProduct;
      ImageView ivBottomTabProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabProduct == null) {
        break missingId;
      }

      id = R.id.ivBottomTabRecent;
      ImageView ivBottomTabRecent = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomTabRecent == null) {
        break missingId;
      }

      id = R.id.ivErrorIcon;
      ImageView ivErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorIcon == null) {
        break missingId;
      }

      id = R.id.layoutError;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_living_brand;
      LinearLayout layoutLivingBrand = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivingBrand == null) {
        break missingId;
      }

      id = R.id.layout_living_chat;
      LinearLayout layoutLivingChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivingChat == null) {
        break missingId;
      }

      id = R.id.layout_living_foryou;
      LinearLayout layoutLivingForyou = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivingForyou == null) {
        break missingId;
      }

      id = R.id.layout_living_home;
      LinearLayout layoutLivingHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivingHome == null) {
        break missingId;
      }

      // Same pattern as the earlier icon lookup: the resource name in a missing-view error will
      // not match the field name layoutLivingCorpHome.
      id = R.id.layout_living_lgehome;
      LinearLayout layoutLivingCorpHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivingCorpHome == null) {
        break missingId;
      }

      id = R.id.layout_living_menu;
      LinearLayout layoutLivingMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutLivingMenu == null) {
        break missingId;
      }

      id = R.id.layoutMenu;
      LinearLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      // Typed as ConstraintLayout, so the view with this id has to be a ConstraintLayout (or a
      // subclass) or the assignment throws ClassCastException.
      id = R.id.layoutParent;
      ConstraintLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.layoutPopup;
      RelativeLayout layoutPopup = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopup == null) {
        break missingId;
      }

      // Typed as plain View, so this check only requires that the id exists somewhere below
      // rootView.
      id = R.id.layoutTabLine;
      View layoutTabLine = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabLine == null) {
        break missingId;
      }

      id = R.id.layout_tb_biz_home;
      LinearLayout layoutTbBizHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbBizHome == null) {
        break missingId;
      }

      id = R.id.layout_tb_biz_menu;
      LinearLayout layoutTbBizMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbBizMenu == null) {
        break missingId;
      }

      id = R.id.layout_tb_biz_my;
      LinearLayout layoutTbBizMy = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbBizMy == null) {
        break missingId;
      }

      id = R.id.layout_tb_biz_price;
      LinearLayout layoutTbBizPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbBizPrice == null) {
        break missingId;
      }

      id = R.id.layout_tb_chat;
      LinearLayout layoutTbChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbChat == null) {
        break missingId;
      }

      id = R.id.layout_tb_collection;
      LinearLayout layoutTbCollection = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbCollection == null) {
        break missingId;
      }

      id = R.id.layout_tb_home;
      LinearLayout layoutTbHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbHome == null) {
        break missingId;
      }

      id = R.id.layout_tb_menu;
      LinearLayout layoutTbMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbMenu == null) {
        break missingId;
      }

      id = R.id.layout_tb_my;
      LinearLayout layoutTbMy = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbMy == null) {
        break missingId;
      }

      id = R.id.layout_tb_parent_biz;
      LinearLayout layoutTbParentBiz = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbParentBiz == null) {
        break missingId;
      }

      id = R.id.layout_tb_parent_default;
      LinearLayout layoutTbParentDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbParentDefault == null) {
        break missingId;
      }

      id = R.id.layout_tb_parent_living;
      LinearLayout layoutTbParentLiving = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbParentLiving == null) {
        break missingId;
      }

      id = R.id.layout_tb_rec;
      LinearLayout layoutTbRec = ViewBindings.findChildViewById(rootView, id);
      if (layoutTbRec == null) {
        break missingId;
      }

      // Lookups run in the order of the fields, and all earlier ones have to succeed before this
      // one is tried. For example, with both layoutTbRec and push_tb_num missing, only layoutTbRec
      // is reported.
      id = R.id.push_tb_num;
      TextView pushTbNum = ViewBindings.findChildViewById(rootView, id);
      if (pushTbNum == null) {
        break missingId;
      }

      // No lookup: the root itself is the tab layout, and findChildViewById would not match the
      // root. The cast runs only after every earlier lookup has succeeded. A root that is not a
      // RelativeLayout therefore throws ClassCastException here, before any later missing id could
      // be reported.
      RelativeLayout tabLayout = (RelativeLayout) rootView;

      // Lookups resume from here with the same break-on-null pattern; id is reassigned first, so a
      // failure below reports its own id and not one from before the cast.
      id = R.id.tabToolTip;
      ImageView tabToolTip = ViewBindings.findChildViewById(rootView, id);
      if (tabToolTip == null) {
        break missingId;
      }

      id = R.id.test_go;
      TextView testGo = ViewBindings.findChildViewById(rootView, id);
      if (testGo == null) {
        break missingId;
      }

      id = R.id.test_input;
      EditText testInput = ViewBindings.findChildViewById(rootView, id);
      if (testInput == null) {
        break missingId;
      }

      // A LinearLayout is required here, so declaring test_layout with another container class
      // fails at this assignment even though the id exists.
      id = R.id.test_layout;
      LinearLayout testLayout = ViewBindings.findChildViewById(rootView, id);
      if (testLayout == null) {
        break missingId;
      }

      id = R.id.test_progress;
      ProgressBar testProgress = ViewBindings.findChildViewById(rootView, id);
      if (testProgress == null) {
        break missingId;
      }

      id = R.id.tvBottomTabBizHome;
      TextView tvBottomTabBizHome = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabBizHome == null) {
        break missingId;
      }

      id = R.id.tvBottomTabBizMenu;
      TextView tvBottomTabBizMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabBizMenu == null) {
        break missingId;
      }

      id = R.id.tvBottomTabBizMy;
      TextView tvBottomTabBizMy = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabBizMy == null) {
        break missingId;
      }

      id = R.id.tvBottomTabBizPrice;
      TextView tvBottomTabBizPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabBizPrice == null) {
        break missingId;
      }

      id = R.id.tvBottomTabBrandLiving;
      TextView tvBottomTabBrandLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabBrandLiving == null) {
        break missingId;
      }

      id = R.id.tvBottomTabChat;
      TextView tvBottomTabChat = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabChat == null) {
        break missingId;
      }

      id = R.id.tvBottomTabChatLiving;
      TextView tvBottomTabChatLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabChatLiving == null) {
        break missingId;
      }

      id = R.id.tvBottomTabForyouLiving;
      TextView tvBottomTabForyouLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabForyouLiving == null) {
        break missingId;
      }

      id = R.id.tvBottomTabHome;
      TextView tvBottomTabHome = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabHome == null) {
        break missingId;
      }

      id = R.id.tvBottomTabHomeLiving;
      TextView tvBottomTabHomeLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabHomeLiving == null) {
        break missingId;
      }

      // The text label paired with the earlier icon lookup is also bound through an id named
      // unlike its field; both have to stay in step with the layout.
      id = R.id.tvBottomTabLgeHomeLiving;
      TextView tvBottomTabCorpHomeLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabCorpHomeLiving == null) {
        break missingId;
      }

      id = R.id.tvBottomTabMenu;
      TextView tvBottomTabMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabMenu == null) {
        break missingId;
      }

      id = R.id.tvBottomTabMenuLiving;
      TextView tvBottomTabMenuLiving = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabMenuLiving == null) {
        break missingId;
      }

      id = R.id.tvBottomTabMy;
      TextView tvBottomTabMy = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabMy == null) {
        break missingId;
      }

      id = R.id.tvBottomTabProduct;
      TextView tvBottomTabProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabProduct == null) {
        break missingId;
      }

      id = R.id.tvBottomTabRecent;
      TextView tvBottomTabRecent = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTabRecent == null) {
        break missingId;
      }

      id = R.id.tvErrorDesc;
      TextView tvErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDesc == null) {
        break missingId;
      }

      id = R.id.tvErrorTitle;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      // Typed as the app's IntroView, so the view with this id in the layout has to be of that
      // class (or a subclass).
      id = R.id.vIntro;
      IntroView vIntro = ViewBindings.findChildViewById(rootView, id);
      if (vIntro == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every required id resolved, with no null left
      // to report.
      id = R.id.viewMenuDummy;
      View viewMenuDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuDummy == null) {
        break missingId;
      }

      // This cast cannot fail here, because the same cast on rootView already succeeded for
      // tabLayout. Arguments follow the constructor's parameter order exactly, with tabLayout in
      // its own slot although it is the same object as the first argument.
      return new ActivityMainBinding((RelativeLayout) rootView, btnErrorClose, btnRetry, composeView,
          customWebView, ivBottomTabBizHome, ivBottomTabBizMenu, ivBottomTabBizMy,
          ivBottomTabBizPrice, ivBottomTabBrandLiving, ivBottomTabChat, ivBottomTabChatLiving,
          ivBottomTabForyouLiving, ivBottomTabHome, ivBottomTabHomeLiving, ivBottomTabCorpHomeLiving,
          ivBottomTabMenu, ivBottomTabMenuLiving, ivBottomTabMy, ivBottomTabProduct, ivBottomTabRecent,
          ivErrorIcon, layoutError, layoutLivingBrand, layoutLivingChat, layoutLivingForyou,
          layoutLivingHome, layoutLivingCorpHome, layoutLivingMenu, layoutMenu, layoutParent,
          layoutPopup, layoutTabLine, layoutTbBizHome, layoutTbBizMenu, layoutTbBizMy,
          layoutTbBizPrice, layoutTbChat, layoutTbCollection, layoutTbHome, layoutTbMenu, layoutTbMy,
          layoutTbParentBiz, layoutTbParentDefault, layoutTbParentLiving, layoutTbRec, pushTbNum,
          tabLayout, tabToolTip, testGo, testInput, testLayout, testProgress, tvBottomTabBizHome,
          tvBottomTabBizMenu, tvBottomTabBizMy, tvBottomTabBizPrice, tvBottomTabBrandLiving,
          tvBottomTabChat, tvBottomTabChatLiving, tvBottomTabForyouLiving, tvBottomTabHome,
          tvBottomTabHomeLiving, tvBottomTabCorpHomeLiving, tvBottomTabMenu, tvBottomTabMenuLiving,
          tvBottomTabMy, tvBottomTabProduct, tvBottomTabRecent, tvErrorDesc, tvErrorTitle, vIntro,
          viewMenuDummy);
    }
    // Reached only through a break, with id holding the first missing view's id. getResourceName
    // returns the full package:type/entry form. For example, if btnRetry were the first missing
    // view, the message would end with the package name followed by :id/btnRetry.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name is the only failure signal for a missing
    // view. Neither inflate overload catches it, so it reaches the caller, and no partial binding
    // is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
