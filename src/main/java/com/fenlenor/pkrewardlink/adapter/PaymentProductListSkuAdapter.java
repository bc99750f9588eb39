/*
 * Shows Play Billing SkuDetails in a RecyclerView as selectable product rows, with the list's last
 * position drawn as a terms footer instead. onCreateViewHolder picks a layout from
 * getItemViewType. onBindViewHolder fills each row from the SKU at that position. ItemViewHolder
 * reports taps to the OnItemSelectedListener given to the constructor. The chosen row index lives
 * in one static field that every adapter instance and holder shares: clicks write it and later
 * binds read it to check the radio buttons.
 */
package com.fenlenor.pkrewardlink.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.common.Common;

import java.util.List;

public class PaymentProductListSkuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NORMAL_ITEM = 0;
    private static final int FOOTER_VIEW = 1;
    /**
     * Static, so all adapters and holders share one value; it starts at 0, so the first row binds
     * as checked until a row is tapped.
     */
    private static int lastSelectedPosition;
    /**
     * Held by reference; the footer takes the last entry, so a list of n SKUs shows n-1 product
     * rows.
     */
    private List<SkuDetails> mPaymentProductModels;
    private ItemViewHolder.OnItemSelectedListener itemSelectedListener;
    private Context context;

    /**
     * This constructor get data Array list to display
     *
     * @param list: Payment product data array lists
     */
    public PaymentProductListSkuAdapter(List<SkuDetails> list, ItemViewHolder.OnItemSelectedListener itemSelectedListener, Context context) {
        this.mPaymentProductModels = list;
        this.itemSelectedListener = itemSelectedListener;
        this.context = context;
    }

    /**
     * True only for the final index: with 4 SKUs, position 3 is the footer and 0 to 2 are
     * products. An empty list gives size()-1 == -1, which no position matches.
     */
    private boolean isFooter(int position) {
        return position == mPaymentProductModels.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? FOOTER_VIEW : NORMAL_ITEM;
    }

    /**
     * on item view create
     *
     * @param parent   parent view group
     * @param viewType type of the view
     * @return the view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The footer uses the terms layout; every other position gets a product row wired to the
        // shared listener.
        if (viewType == FOOTER_VIEW) {
            View view = inflater.inflate(R.layout.item_payment_terms, parent, false);
            return new FooterViewHolder(view);
        }

        View view = inflater.inflate(R.layout.item_credits, parent, false);
        return new ItemViewHolder(view, itemSelectedListener);
    }

    /**
     * every item view binding
     *
     * @param holder view holder
     * @param position position of item view
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Fetched for both view types, though only the product branch reads it.
        SkuDetails model = mPaymentProductModels.get(holder.getAdapterPosition());

        if (holder.getItemViewType() == FOOTER_VIEW) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The span covers the whole text so it reads as a link; tapping opens a dialog whose
            // message is the privacy policy constant and whose null-listener button simply
            // dismisses it.
            SpannableString spannableString = new SpannableString("Terms and conditions");
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            footerViewHolder.mTermsAndConditions.setText(spannableString);
            footerViewHolder.mTermsAndConditions.setOnClickListener(view -> {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("Privacy Policy")
                        .setMessage(Common.LINK_PRIVACY_POLICY)
                        .setPositiveButton("Okay", null)
                        .create();
                alertDialog.show();
            });
        } else if (holder.getItemViewType() == NORMAL_ITEM) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Re-evaluated on every bind, so a recycled holder only stays checked if its position
            // equals the shared selected index.
            itemViewHolder.selectedProduct.setChecked(lastSelectedPosition == position);
            // Default discount, shown by diamond_plan, which does not override it; the two other
            // discounted cases assign their own value.
            int percentage = 27;

            // Only in-app SKUs are styled. Other types, or SKU ids no case matches, leave the
            // recycled view's texts as they were and only get mItem replaced.
            if (model.getType().equals(BillingClient.SkuType.INAPP)) {
                switch (model.getSku()) {
                    case "android.test.purchased":
                        itemViewHolder.itemName.setText(R.string.credits_100);
                        itemViewHolder.itemPrice.setText("Subscribe with "+model.getPrice());
                        // Unlike the other cases, this one sets no savePercent text.
                        itemViewHolder.itemSave.setText(R.string.full_price);
                        // Each case hides both most-popular views and clears the row background.
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case "android.test.canceled":
                        percentage =15;
                        itemViewHolder.itemName.setText(R.string.credits_300);
                        itemViewHolder.itemPrice.setText("Subscribe with "+model.getPrice());
                        // With percentage 15 this yields " -15%": the value fills the first %s and
                        // a literal percent sign the second.
                        itemViewHolder.savePercent.setText(String.format(" -%s%s", percentage, "%"));
                        itemViewHolder.itemSave.setText(R.string.save);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case "android.test.item_unavailable":
                        percentage = 28;
                        itemViewHolder.itemName.setText(R.string.credits_1000);
                        itemViewHolder.itemPrice.setText("Subscribe with "+model.getPrice());
                        itemViewHolder.savePercent.setText(String.format(" -%s%s", percentage, "%"));
                        itemViewHolder.itemSave.setText(R.string.save);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case "diamond_plan":
                        itemViewHolder.itemName.setText(R.string.credits_2000);
                        itemViewHolder.itemPrice.setText("Subscribe with "+model.getPrice());
                        itemViewHolder.savePercent.setText(String.format(" -%s%s", percentage, "%"));
                        itemViewHolder.itemSave.setText(R.string.save);
                        itemViewHolder.mostPopularIcon.setVisibility(View.GONE);
                        itemViewHolder.mostPopularText.setVisibility(View.GONE);
                        itemViewHolder.mItemLayout.setBackgroundColor(Color.TRANSPARENT);
                        break;

                }
            }


            // set data
            itemViewHolder.mItem = model;

        }

    }

    /**
     * Get Payment Product List Size
     */
    @Override
    public int getItemCount() {
        // Includes the footer, since it occupies the last SKU slot.
        return mPaymentProductModels.size();
    }

    /**
     * item view content
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName;
        public RadioButton selectedProduct;
        public TextView itemPrice;
        public TextView itemSave;
        public TextView savePercent;
        public TextView mostPopularText;
        public ImageView mostPopularIcon;
        public RelativeLayout mItemLayout;
        /**
         * Set at bind time and passed to the listener on click; null until the row is first bound.
         */
        public SkuDetails mItem;
        public OnItemSelectedListener itemSelectedListener;


        ItemViewHolder(View view, OnItemSelectedListener itemSelectedListener) {
            super(view);
            this.itemSelectedListener = itemSelectedListener;
            // These ids must exist in item_credits: findViewById returns null for a missing one,
            // and the click setup below dereferences two of these fields.
            mItemLayout = view.findViewById(R.id.productListItem_paymentBox);
            selectedProduct = view.findViewById(R.id.productListItem_radio);
            itemName = view.findViewById(R.id.productListItem_name);
            mostPopularIcon = view.findViewById(R.id.productListItem_mostPopularPanel);
            itemPrice = view.findViewById(R.id.productListItem_totalCost);
            mostPopularText = view.findViewById(R.id.productListItem_mostPopularPreselectedText);
            itemSave = view.findViewById(R.id.productListItem_details1);
            savePercent = view.findViewById(R.id.productListItem_details2);

            // both the radio button and the item box select this item
            selectedProduct.setOnClickListener(v -> {
                // getAdapterPosition is read at click time, so the index tracks the row's current
                // place. Nothing here notifies the adapter, so other radios change only when they
                // are next bound.
                lastSelectedPosition = getAdapterPosition();
                this.itemSelectedListener.onItemSelected(mItem);
            });
            mItemLayout.setOnClickListener(v -> {
                lastSelectedPosition = getAdapterPosition();
                this.itemSelectedListener.onItemSelected(mItem);
            });
        }

        /**
         * Receives the SkuDetails of the tapped row, whether the radio or the row box was clicked.
         */
        public interface OnItemSelectedListener {
            void onItemSelected(SkuDetails skuDetails);
        }
    }

    /**
     * Holds only the terms text view; its text and click handler are set in the footer branch of
     * onBindViewHolder.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView mTermsAndConditions;

        FooterViewHolder(View view) {
            super(view);
            mTermsAndConditions = view.findViewById(R.id.terms);
        }
    }
}
