/*
 * Builds the order overview from a job, price, coupon and mode stored in the arguments.
 * onCreateView shows the job name and package at once. It then asks PaymentClient for the server's
 * price for that price id and coupon and, when the answer arrives while the fragment is still
 * attached, rewrites the package line through showSum. Both buttons build a done-callback from the
 * hosting PaymentActivity and the auto-extend box's state at click time. They hand it to order,
 * which checks the activity's serviceInfo, job id and contingent before it shows a progress dialog
 * and runs the callback.
 */
package com.obvotix.hocknfinder.fragment.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvotix.hocknfinder.PaymentActivity;
import com.obvotix.hocknfinder.PaymentDoneCallback;
import com.obvotix.hocknfinder.InvoiceDoneCallback;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.PaymentClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.payment.Price;
import com.obvotix.hocknfinder.pojo.payment.PriceResult;

/**
 * The order overview: package, the price the server computes with the coupon, with the pay and
 * invoice buttons. Billing is not rebuilt, so an order goes on (PaymentDoneCallback / InvoiceDoneCallback, which
 * submit the job) only when a booked package covers it: a saved job, or a service order (which
 * the service writes, so there is no job yet); the server checks the credit again when it
 * publishes.
 */
public class PaymentPreviewFragment extends Fragment {

    private static final String ARG_JOB = "job";
    private static final String ARG_PRICE = "price";
    private static final String ARG_COUPON = "coupon";
    private static final String ARG_MODE = "mode";

    /**
     * All four values go into the arguments bundle; onCreateView tolerates a null job or price.
     */
    public static PaymentPreviewFragment newInstance(Job job, Price price, String coupon, int mode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_JOB, job);
        arguments.putParcelable(ARG_PRICE, price);
        arguments.putString(ARG_COUPON, coupon);
        arguments.putInt(ARG_MODE, mode);
        PaymentPreviewFragment fragment = new PaymentPreviewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_preview, container, false);
        Job job = getArguments().getParcelable(ARG_JOB);
        final Price price = getArguments().getParcelable(ARG_PRICE);
        final String coupon = getArguments().getString(ARG_COUPON);
        ((TextView) view.findViewById(R.id.preview_job)).setText(job == null ? null : job.getName());
        // Without a price the package line stays empty and no server price is requested, so
        // showSum never runs.
        if (price != null) {
            ((TextView) view.findViewById(R.id.preview_package)).setText(price.getDescription());
            new PaymentClient(getContext()).loadPrices(price.getPriceId(), coupon, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // The answer can arrive after the fragment was removed. isAdded guards the
                    // getString and getContext calls in showSum, which need an attached fragment.
                    if (isAdded())
                        showSum(view, price, coupon, (PriceResult) result);
                }
            });
        }
        final CheckBox autoExtend = view.findViewById(R.id.preview_auto_extend);
        // Pre-ticks auto-extend from the job's internal data; a missing job or missing internal
        // data leaves it unchecked. The box is read again on each click, so the user's change is
        // what counts.
        autoExtend.setChecked(job != null && job.getInternal() != null && job.getInternal().isAutoExtend());

        view.findViewById(R.id.preview_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentActivity activity = (PaymentActivity) getActivity();
                // A new callback is built on every click with the current checkbox state; order
                // decides whether it runs.
                order(view, new PaymentDoneCallback(activity, "card", null, null, autoExtend.isChecked()));
            }
        });
        view.findViewById(R.id.preview_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentActivity activity = (PaymentActivity) getActivity();
                order(view, new InvoiceDoneCallback(activity, null, autoExtend.isChecked()));
            }
        });
        return view;
    }

    /**
     * Shows the sum the server computed for the price and coupon, and the coupon's discount or
     * that it was refused.
     */
    private void showSum(View view, Price price, String coupon, PriceResult result) {
        // One currency value serves both the price line and the discount line, so both show the
        // same unit.
        String currency = result.getCurrency();
        ((TextView) view.findViewById(R.id.preview_package)).setText(getString(R.string.payment_price,
                price.getDescription(), result.getNetto(), currency, result.getSum()));
        TextView couponView = view.findViewById(R.id.preview_coupon);
        // A coupon error takes precedence and shows the entered coupon as refused, in red. Without
        // an error, the discount line is written only when the server returned a coupon; otherwise
        // the coupon line is left as it was.
        if (result.getCouponError() != null) {
            couponView.setText(getString(R.string.payment_coupon_invalid, coupon));
            couponView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.holo_red_dark));
        } else if (result.getCoupon() != null)
            couponView.setText(getString(R.string.payment_coupon, coupon, result.getDiscount(), currency));
    }

    private void order(View view, ResultCallback afterPayment) {
        PaymentActivity activity = (PaymentActivity) getActivity();
        // Ordering needs service info (a service order) or a job that already has an id, and in
        // both cases a matching contingent on the activity. Otherwise a snackbar explains why, and
        // the callback never runs.
        if ((activity.serviceInfo == null && activity.job.getId() == null) || !activity.hasMatchingContingent()) {
            Snackbar.make(view, R.string.payment_not_available, Snackbar.LENGTH_LONG).show();
            return;
        }
        // The dialog is kept on the activity, not on this fragment, and nothing here dismisses it.
        activity.progressDialog = ProgressDialog.show(activity, null, getString(R.string.payment_saving));
        // Runs the done-callback at once with a null result; this fragment sends no payment
        // request before it.
        afterPayment.onResult(null);
    }
}
