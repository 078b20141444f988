/*
 * Resolves data-binding requests for four layouts to their binding classes. getLayoutId turns a
 * root-view tag string into a layout id through LayoutIdLookup. getDataBinder turns a layout id
 * into a local code from 1 to 4 and constructs the matching binding only if the view's tag equals
 * the expected string. Both tables are filled once in static initializers, and this class only
 * reads them afterwards. collectDependencies exposes the base adapters mapper alongside this one.
 */
package in.torvenor.sdk.kyc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KycDataBinderMapper extends DataBinderMapper {
  private static final int LAYOUT_AADHAARSCREEN = 1;

  private static final int LAYOUT_OFFLINEKYCFRAGMENT = 2;

  private static final int LAYOUT_OTPSCREEN = 3;

  private static final int LAYOUT_SHARECODESCREEN = 4;

  /**
   * SparseIntArray.get returns 0 for an absent key, so the local codes start at 1, and the
   * callers' "> 0" test means the layout is known.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.aadhaar_screen, LAYOUT_AADHAARSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.offline_kyc_fragment, LAYOUT_OFFLINEKYCFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.otp_screen, LAYOUT_OTPSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.share_code_screen, LAYOUT_SHARECODESCREEN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id gives 0 here, and the method returns null rather than throwing. A known
    // id whose view has no tag throws instead.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AADHAARSCREEN: {
          // Each case accepts only the exact tag string with the _0 suffix. Any other tag on a
          // known layout causes an IllegalArgumentException that includes the received tag.
          if ("layout/aadhaar_screen_0".equals(tag)) {
            return new in.torvenor.sdk.kyc.databinding.OKycScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for aadhaar_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_OFFLINEKYCFRAGMENT: {
          if ("layout/offline_kyc_fragment_0".equals(tag)) {
            return new in.torvenor.sdk.kyc.databinding.OfflineKycFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for offline_kyc_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OTPSCREEN: {
          if ("layout/otp_screen_0".equals(tag)) {
            return new in.torvenor.sdk.kyc.databinding.OtpScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for otp_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_SHARECODESCREEN: {
          if ("layout/share_code_screen_0".equals(tag)) {
            return new in.torvenor.sdk.kyc.databinding.ShareCodeScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_code_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unlisted tag both yield 0. For example, "layout/otp_screen_0" yields
    // LayoutIds.otp_screen, which getDataBinder then maps to local code 3.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = KycDataBinderMapper.LayoutIdLookup.LAYOUT_IDS_BY_TAG.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any local id other than 0 or 1 returns null, because SparseArray.get gives null for absent
    // keys.
    String tmpVal = BrIdNames.BR_NAMES.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class BrIdNames {
    public static final SparseArray<String> BR_NAMES = new SparseArray<String>(2);

    static {
      BR_NAMES.put(0, "_all");
      BR_NAMES.put(1, "viewModel");
    }
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> LAYOUT_IDS_BY_TAG = new HashMap<String, Integer>(4);

    static {
      LAYOUT_IDS_BY_TAG.put("layout/aadhaar_screen_0", LayoutIds.aadhaar_screen);
      LAYOUT_IDS_BY_TAG.put("layout/offline_kyc_fragment_0", LayoutIds.offline_kyc_fragment);
      LAYOUT_IDS_BY_TAG.put("layout/otp_screen_0", LayoutIds.otp_screen);
      LAYOUT_IDS_BY_TAG.put("layout/share_code_screen_0", LayoutIds.share_code_screen);
    }
  }
}
