/*
 * Shows one station's details in a scrolling layout: setStation stores a StationInfo and asks for
 * a rebind, and executeBindings later copies its values into the text and image views. Each
 * optional line (dial, bitrate, language, website, encoding, image, description) is set to GONE
 * when its value is null or empty. The slogan shows only when there is no description. Setters and
 * executeBindings share one dirty-flag word under the object's lock. Only bits 0x1 (station set)
 * and 0x2 (invalidateAll) cause work; higher bits record, within one pass, which null branch each
 * value took.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.stations.nearby.StationInfo;

public class StationDescriptionBindingImpl extends StationDescriptionBinding {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Two views are found by id rather than by tag, in binding slots 11 and 12; the private
        // constructor reads those slots as the TextView and LinearLayout that it passes to the
        // superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spinner_layout, 11);
        sViewsWithIds.put(R.id.location, 12);
    }

    @NonNull
    private final ScrollView scrollView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView bitrateText;
    @NonNull
    private final TextView dialText;
    @NonNull
    private final TextView languageText;
    @NonNull
    private final TextView websiteText;
    @NonNull
    private final TextView encodingText;
    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first bind; the
     * constructor's invalidateAll then narrows the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public StationDescriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array, slots 0 to 12, and the private constructor casts
        // those slots by index, so the indices below must match the layout's slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private StationDescriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange tracking
        // nothing.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (TextView) bindings[12]
                , (LinearLayout) bindings[11]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[5]
        );
        // Each view's tag is reset to null once the view has been mapped. setRootTag then marks
        // the root with this binding, and invalidateAll schedules the first full bind.
        image.setTag(null);
        scrollView = (ScrollView) bindings[0];
        scrollView.setTag(null);
        titleText = (TextView) bindings[1];
        titleText.setTag(null);
        bitrateText = (TextView) bindings[10];
        bitrateText.setTag(null);
        dialText = (TextView) bindings[6];
        dialText.setTag(null);
        languageText = (TextView) bindings[7];
        languageText.setTag(null);
        websiteText = (TextView) bindings[8];
        websiteText.setTag(null);
        encodingText = (TextView) bindings[9];
        encodingText.setTag(null);
        description.setTag(null);
        subtitle.setTag(null);
        slogan.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.station is accepted; any other id returns false, telling the caller that the
        // variable does not belong to this layout.
        if (BR.station == variableId) {
            setStation((StationInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setStation(@Nullable StationInfo station) {
        // The station is stored before bit 0x1 is raised, so the pass that sees the bit reads the
        // new station.
        this.mStation = station;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        // Schedules executeBindings instead of running it here, so the views change on a later
        // pass.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A setStation that arrives during
            // this pass raises 0x1 again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The station is read once into a local. A null station leaves every value null, which
        // hides every optional line and gives the title and subtitle null text.
        StationInfo station = mStation;
        String stationDial = null;
        String stationDialSuffix = null;
        String stationImage = null;
        String stationSubtitle = null;
        String stationBitrate = null;
        String stationLanguage = null;
        String stationWebsite = null;
        String stationDescription = null;
        String stationTitle = null;
        String stationEncoding = null;
        String stationSlogan = null;
        String dialValueText = null;
        String bitrateValueText = null;
        String languageValueText = null;
        String websiteValueText = null;
        String encodingValueText = null;
        boolean dialNull = false;
        boolean imageNull = false;
        boolean bitrateNull = false;
        boolean languageNull = false;
        boolean websiteNull = false;
        boolean descriptionNotNull = false;
        boolean descriptionNull = false;
        boolean encodingNull = false;
        // All work is gated on bits 0x1 or 0x2. Those bits stay set in the local copy, so each
        // nested 0x3 check below is true whenever this block runs.
        if ((dirtyFlags & 0x3L) != 0L) {
            if (station != null) {
                stationDial = station.getDial();
                stationImage = station.getStationImage();
                stationSubtitle = station.getGenre();
                stationBitrate = station.getBitrate();
                stationDialSuffix = station.getName();
                stationLanguage = station.getLanguage();
                stationWebsite = station.getWebsiteUrl();
                stationDescription = station.getDescription();
                stationTitle = station.getCallSign();
                stationEncoding = station.getEncoding();
                stationSlogan = station.getSlogan();
            }
            dialNull = stationDial == null;
            // The station's name follows the dial value with no separator: dial "98.3" and name
            // "FM" give "Dial : 98.3FM".
            dialValueText = "Dial : " + stationDial + stationDialSuffix;
            imageNull = stationImage == null;
            // Concatenation turns a null value into the text "null", as in "Bitrate : null", but
            // such a line is also null-flagged below and set to GONE.
            bitrateValueText = "Bitrate : " + stationBitrate;
            bitrateNull = stationBitrate == null;
            languageNull = stationLanguage == null;
            languageValueText = "Language : " + stationLanguage;
            websiteValueText = "Website : " + stationWebsite;
            websiteNull = stationWebsite == null;
            descriptionNotNull = stationDescription != null;
            descriptionNull = stationDescription == null;
            encodingNull = stationEncoding == null;
            encodingValueText = "Encoding : " + stationEncoding;

            // Records which null branch each value took as a bit in the local copy; the empty
            // checks below read these bits, so a value's length is tested only when it is not
            // null.
            if ((dirtyFlags & 0x3L) != 0L) {
                if (dialNull) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (imageNull) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (bitrateNull) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (languageNull) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (websiteNull) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (descriptionNotNull) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (descriptionNull) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                if (encodingNull) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        }

        // Each empty check runs only when its not-null bit is set. Bitrate "128" sets 0x40000000
        // and has length 3, so it is not empty; bitrate "" has length 0 and counts as empty.
        boolean imageEmpty = (dirtyFlags & 0x10000L) != 0L
                && (stationImage != null ? stationImage.length() : 0) == 0;
        boolean encodingEmpty = (dirtyFlags & 0x100L) != 0L
                && (stationEncoding != null ? stationEncoding.length() : 0) == 0;
        boolean descriptionEmpty = (dirtyFlags & 0x400L) != 0L
                && (stationDescription != null ? stationDescription.length() : 0) == 0;
        boolean bitrateEmpty = (dirtyFlags & 0x40000000L) != 0L
                && (stationBitrate != null ? stationBitrate.length() : 0) == 0;
        // At first this holds only when both the description and the slogan are null. Below it is
        // widened so that any non-null description hides the slogan, even an empty one.
        boolean sloganHidden = (dirtyFlags & 0x400000L) != 0L && stationSlogan == null;
        boolean websiteEmpty = (dirtyFlags & 0x400000000L) != 0L
                && (stationWebsite != null ? stationWebsite.length() : 0) == 0;
        boolean dialEmpty = (dirtyFlags & 0x4000000L) != 0L
                && (stationDial != null ? stationDial.length() : 0) == 0;
        boolean languageEmpty = (dirtyFlags & 0x4L) != 0L
                && (stationLanguage != null ? stationLanguage.length() : 0) == 0;

        // Zero is View.VISIBLE; these values reach the views only inside the same 0x3 gate.
        int languageVisibility = 0;
        int encodingVisibility = 0;
        int imageVisibility = 0;
        int bitrateVisibility = 0;
        int websiteVisibility = 0;
        int descriptionVisibility = 0;
        int dialVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0L) {
            // A line is hidden when its value is null or has length zero: language "" gives
            // hideLanguage true and a GONE language row.
            boolean hideLanguage = languageNull || languageEmpty;
            boolean hideEncoding = encodingNull || encodingEmpty;
            boolean hideDescription = descriptionNull || descriptionEmpty;
            boolean hideImage = imageNull || imageEmpty;
            // the slogan is hidden whenever the station has a description
            sloganHidden = descriptionNotNull || sloganHidden;
            boolean hideDial = dialNull || dialEmpty;
            boolean hideBitrate = bitrateNull || bitrateEmpty;
            boolean hideWebsite = websiteNull || websiteEmpty;

            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideLanguage ? 0x200000000L : 0x100000000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideEncoding ? 0x20000000L : 0x10000000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideDescription ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideImage ? 0x2000L : 0x1000L;
            }
            // The slogan's "shown so far" bit, 0x4000, gates the sloganEmpty check after this
            // block.
            if ((dirtyFlags & 0x3L) != 0L) {
                if (sloganHidden) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideDial ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideBitrate ? 0x200000L : 0x100000L;
            }
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideWebsite ? 0x2000000L : 0x1000000L;
            }
            languageVisibility = hideLanguage ? View.GONE : View.VISIBLE;
            encodingVisibility = hideEncoding ? View.GONE : View.VISIBLE;
            imageVisibility = hideImage ? View.GONE : View.VISIBLE;
            bitrateVisibility = hideBitrate ? View.GONE : View.VISIBLE;
            websiteVisibility = hideWebsite ? View.GONE : View.VISIBLE;
            descriptionVisibility = hideDescription ? View.GONE : View.VISIBLE;
            dialVisibility = hideDial ? View.GONE : View.VISIBLE;
        }

        // Tested only when the slogan survived the description check. So the slogan shows only
        // when the description is null and the slogan is non-empty: a null description with slogan
        // "Hits" gives VISIBLE.
        boolean sloganEmpty = (dirtyFlags & 0x4000L) != 0L
                && (stationSlogan != null ? stationSlogan.length() : 0) == 0;
        int sloganVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0L) {
            boolean hideSlogan = sloganHidden || sloganEmpty;
            if ((dirtyFlags & 0x3L) != 0L) {
                dirtyFlags |= hideSlogan ? 0x20L : 0x10L;
            }
            sloganVisibility = hideSlogan ? View.GONE : View.VISIBLE;
        }

        // Views are written only on a 0x1 or 0x2 pass. Title and subtitle get no visibility here,
        // so they keep the layout's visibility even when their text is null.
        if ((dirtyFlags & 0x3L) != 0L) {
            // The loader gets the image value even when it is null; the image's visibility is set
            // right after from imageVisibility.
            StationInfo.loadStationImage(image, stationImage);
            image.setVisibility(imageVisibility);
            TextViewBindingAdapter.setText(titleText, stationTitle);
            TextViewBindingAdapter.setText(bitrateText, bitrateValueText);
            bitrateText.setVisibility(bitrateVisibility);
            TextViewBindingAdapter.setText(dialText, dialValueText);
            dialText.setVisibility(dialVisibility);
            TextViewBindingAdapter.setText(languageText, languageValueText);
            languageText.setVisibility(languageVisibility);
            TextViewBindingAdapter.setText(websiteText, websiteValueText);
            websiteText.setVisibility(websiteVisibility);
            TextViewBindingAdapter.setText(encodingText, encodingValueText);
            encodingText.setVisibility(encodingVisibility);
            TextViewBindingAdapter.setText(description, stationDescription);
            description.setVisibility(descriptionVisibility);
            TextViewBindingAdapter.setText(subtitle, stationSubtitle);
            TextViewBindingAdapter.setText(slogan, stationSlogan);
            slogan.setVisibility(sloganVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any flag remains, including the initial -1 before the first bind.
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int idx, Object objectRef, int observableId) {
        // No observable fields are tracked, so a field change never asks for a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them: 0x2 alone is enough, because every
            // update step tests 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
