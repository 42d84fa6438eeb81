/*
 * Builds a footer row for a list view with help desk and privacy links, either in code or by
 * inflating a caller's layout. create picks the variant: a null config or a zero layout id gives
 * the built-in row, and any other config gives its layout and paddings. Either way, the public id
 * fields tell callers which child views hold the links. The built-in row uses ids 1 and 2 and has
 * no contact view, so contactId stays 0.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class AdFooterView extends LinearLayout
{
  public int helpdeskId = 0;

  public int privacyId = 0;

  public int contactId = 0;

  public static AdFooterView create(Context context, TnkAdFooterLayout config)
  {
    // MATCH_PARENT width and WRAP_CONTENT height, as AbsListView params so the footer can sit in a
    // list view.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
    AdFooterView v;
    if ((config == null) || (config.layout == 0))
    {
      v = new AdFooterView(context);
      v.setPadding(10, 5, 10, 5);
    }
    else
    {
      v = new AdFooterView(context, config);
      v.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
    }
    v.setLayoutParams(params);
    return v;
  }

  public AdFooterView(Context context)
  {
    super(context);
    // Both buttons start 10 px wide and split the spare width 2 to 1 by weight.
    LinearLayout.LayoutParams helpdeskParams = new LinearLayout.LayoutParams(10, -2);
    helpdeskParams.weight = 2.0F;
    Button helpdesk = new Button(context);
    helpdesk.setLayoutParams(helpdeskParams);
    helpdesk.setPadding(0, 0, 0, 0);
    helpdesk.setId(1);
    // 19 is Gravity.CENTER_VERTICAL | LEFT; the privacy button's 21 is CENTER_VERTICAL | RIGHT.
    helpdesk.setGravity(19);
    helpdesk.setTextColor(createTextColors());
    helpdesk.setTextSize(1, 12.0F);
    helpdesk.setText(AdStrings.getInstance().helpdeskText);

    AdUtils.applyButtonStyle(helpdesk, null);
    LinearLayout.LayoutParams policyParams = new LinearLayout.LayoutParams(10, -2);
    policyParams.weight = 1.0F;
    Button policy = new Button(context);
    policy.setLayoutParams(policyParams);
    policy.setPadding(0, 0, 0, 0);
    policy.setId(2);
    policy.setGravity(21);
    policy.setTextColor(createTextColors());
    policy.setTextSize(1, 10.0F);
    policy.setText(AdStrings.getInstance().privacyText + "6.26" + AdSdkInfo.versionSuffix);
    AdUtils.applyButtonStyle(policy, null);
    addView(helpdesk);
    addView(policy);
    setBackgroundColor(-1);
    setOrientation(0);
    this.helpdeskId = 1;
    this.privacyId = 2;
  }

  private AdFooterView(Context context, TnkAdFooterLayout config)
  {
    super(context);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);

    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    View rootView = inflater.inflate(config.layout, null);
    rootView.setLayoutParams(layoutParams);
    addView(rootView);

    this.helpdeskId = config.idHelpdesk;
    this.privacyId = config.idPrivacy;
    this.contactId = config.idContact;

  }

  protected final void onSizeChanged(int w, int h, int oldw, int oldh)
  {
      // Every size change overwrites the static AdCampaign.screenHeight with this footer's height.
      AdCampaign.screenHeight = h;
  }

  // black while pressed, footer text color otherwise
  private static ColorStateList createTextColors()
  {
    // The empty state set matches any state, so it must stay last or it would hide the pressed
    // color.
    return new ColorStateList(new int[][] { { 16842919 }, new int[0] },
        new int[] { -16777216, TnkStyle.AdWall.Footer.textColor });
  }
}
