/*
 * Supplies ListView rows for receipts, one per ReceiptCheckListItem, showing sales date, approval
 * time, payment amount and payment method plus a detail button. getView recycles or inflates
 * receipt_check_item, caches its views in a ViewHolder tag, stripes the row and fills the texts.
 * Only the detail button is wired to the listener given through setOnClickListener, and its tag
 * carries the row position so the handler can fetch the full item with getItem.
 */
package kr.co.calleno.selfconveniencestorecheck.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.calleno.selfconveniencestorecheck.R;

public class ReceiptCheckListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ReceiptCheckListItem> mListItem;
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    
    /**
     * Read during each getView, so it must be set before rows are bound; a row bound earlier keeps
     * the listener it got then.
     */
    private View.OnClickListener mOnClickListener;
    
    public ReceiptCheckListAdapter(Context context, ArrayList<ReceiptCheckListItem> list) {

        mContext = context;
        mInflater  = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListItem  = list;
    }

    @Override
    public int getCount() {
        
        return mListItem.size();
    }

    @Override
    public Object getItem(int position) {
        
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        return 0;
    }

    @Override   
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.receipt_check_item, parent, false);
            
            mViewHolder = new ViewHolder();
            
            mViewHolder.mMain               = convertView.findViewById(R.id.ll_main);
            mViewHolder.mSalesDate          = convertView.findViewById(R.id.tv_sales_date);
            mViewHolder.mApprovalTime       = convertView.findViewById(R.id.tv_approval_time);
            mViewHolder.mPaymentPrice       = convertView.findViewById(R.id.tv_payment_price);
            mViewHolder.mPaymentMethod      = convertView.findViewById(R.id.tv_payment_method);
            mViewHolder.mDetailView         = convertView.findViewById(R.id.bt_detail_view);
            
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        ReceiptCheckListItem temp = mListItem.get(position);
        
        // Even positions white, odd positions request_quick_tr_color; setting both cases keeps a
        // reused row from showing its previous stripe.
        if(position % 2 == 0) {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else {
            
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }
        
        // posID and statementNumber are not displayed; a click handler reaches them through
        // getItem with the position held in the button's tag.
        mViewHolder.mSalesDate.setText(temp.salesDate);
        mViewHolder.mApprovalTime.setText(temp.approvalTime);
        mViewHolder.mPaymentPrice.setText(temp.paymentPrice);
        mViewHolder.mPaymentMethod.setText(temp.paymentMethod);
        // Re-tagged on every bind, since a recycled button still holds its old position; a row
        // reused from position 2 for position 9 must report 9.
        mViewHolder.mDetailView.setTag(position);
        mViewHolder.mDetailView.setOnClickListener(mOnClickListener);
        
        return convertView;
    }
    
    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
    
    public class ViewHolder
    {
        public LinearLayout mMain;
        
        public TextView mSalesDate;
        public TextView mApprovalTime;
        public TextView mPaymentPrice;
        public TextView mPaymentMethod;
        public Button mDetailView;
    }
}
