/*
 * Shows a list of order records in a RecyclerView, choosing a row layout and holder class from
 * each record's order status. Callers fill the shared list through setAllorder, addAllorder or
 * clear, and each of these redraws every row. onCreateViewHolder and onBindViewHolder then read
 * the same record by position, so they must agree on which holder class each status gets. A row
 * tap either goes out through the OnClick or OnClickD callback, opens ChangeNewNewActivity2, or
 * starts a phone dial after a CALL_PHONE permission check. The type string given at construction
 * decides, for every row, whether the top section is shown.
 */
package com.jallavio.shengqingmg.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.activity.order.ChangeNewNewActivity2;
import com.jallavio.shengqingmg.entity.OrderNewBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AllOrderNewAdapter2 extends RecyclerView.Adapter {

    /**
     * Used for inflating layouts, starting activities and the permission calls in check; check
     * casts it to Activity, so it must be an Activity.
     */
    private Context context;
    /**
     * Only ever compared with "1": any other value hides the top section of every row. It must not
     * be null, because bind calls equals on it.
     */
    private String type;
    /**
     * Package-private and starts as an empty list; setAllorder replaces it with the caller's own
     * list, not a copy.
     */
    List<OrderNewBean.DataBean> allorder;

    public AllOrderNewAdapter2(Context context, String type) {
        this.context = context;
        this.type = type;
        allorder = new ArrayList<>();
    }


    /**
     * 给adapter设置数据
     *
     * @param allorder
     */
    public void setAllorder(List<OrderNewBean.DataBean> allorder) {
        // The caller's list itself is kept, so a later addAllorder or clear changes that list too,
        // and it must be modifiable for them. Passing null here makes getItemCount throw.
        this.allorder = allorder;
        notifyDataSetChanged();
    }

    public void addAllorder(List<OrderNewBean.DataBean> allorder) {
        // Appends after the current rows; notifyDataSetChanged then rebinds every row, not just
        // the new ones.
        this.allorder.addAll(allorder);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties whatever list is currently held, which after setAllorder is the caller's list.
        this.allorder.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // the view type is the item position (see getItemViewType)
        int status = allorder.get(viewType).getOrderStatus();
        View inflate;
        // Status 2 and 3 share the ViewHolder class with different layouts, 4 and 5 share
        // ViewHolderFinish, and every other value falls through to ViewHolderFail.
        // onBindViewHolder switches on the same values, so a change here must be mirrored there or
        // its cast throws ClassCastException.
        switch (status) {
            case 2:
                inflate = LayoutInflater.from(context).inflate(R.layout.recy_fenpei, parent, false);
                return new ViewHolder(inflate);
            case 3:
                inflate = LayoutInflater.from(context).inflate(R.layout.recy_repair, parent, false);
                return new ViewHolder(inflate);
            case 4:
                inflate = LayoutInflater.from(context).inflate(R.layout.recy_pay, parent, false);
                return new ViewHolderFinish(inflate);
            case 5:
                inflate = LayoutInflater.from(context).inflate(R.layout.recy_finish, parent, false);
                return new ViewHolderFinish(inflate);
            default:
                inflate = LayoutInflater.from(context).inflate(R.layout.recy_fail, parent, false);
                return new ViewHolderFail(inflate);
        }
    }

    /**
     * Returning the position gives every row its own view type, so no holder is reused for another
     * position; together with onBindViewHolder keeping holders out of the pool (a reload can give a
     * position another status), this keeps the casts matching, at the cost of no recycling.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);
        int orderStatus = allorder.get(position).getOrderStatus();
        switch (orderStatus) {
            case 2:
                final ViewHolder holder1 = (ViewHolder) holder;
                // top is only ever hidden, never set back to visible; this works because rows do
                // not share holders, so each holder starts with its layout's own visibility.
                if (!type.equals("1")) {
                    holder1.top.setVisibility(View.GONE);
                }
                // Both the type view and the status view show the product name.
                holder1.type.setText(allorder.get(position).getProduct_name());
                holder1.name.setText(allorder.get(position).getUserName());
                holder1.phone.setText(allorder.get(position).getUserPhone());
                holder1.address.setText(allorder.get(position).getUserAddress());
                holder1.status.setText(allorder.get(position).getProduct_name());
                // Coordinates are parsed at bind time, so a null value throws NullPointerException
                // and a non-numeric one throws NumberFormatException, failing the bind of this
                // row; for example "30.5" parses to 30.5.
                double lat = Double.parseDouble(allorder.get(position).getLat());
                double log = Double.parseDouble(allorder.get(position).getLog());
                holder1.start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler reads allorder at click time using the bound position,
                        // so the list must not change under a row before it is rebound; onClick
                        // must be set through setOnClick before the first tap.
                        onClick.item(position,allorder.get(position).getOrderId());
                    }
                });
                holder1.daohang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onClickD must be set through the OnClickD overload of setOnClick
                        // before the first tap, or this throws NullPointerException.
                        onClickD.item(v,lat,log);
                    }
                });
                // Tapping the phone text goes through check, which dials only when CALL_PHONE is
                // already granted.
                holder1.phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check(allorder.get(position).getUserPhone());
                    }
                });
                break;
            case 3:
                final ViewHolder holder2 = (ViewHolder) holder;
                if (!type.equals("1")) {
                    holder2.top.setVisibility(View.GONE);
                }
                holder2.type.setText(allorder.get(position).getProduct_name());
                holder2.name.setText(allorder.get(position).getUserName());
                holder2.phone.setText(allorder.get(position).getUserPhone());
                holder2.address.setText(allorder.get(position).getUserAddress());
                holder2.status.setText(allorder.get(position).getProduct_name());
                holder2.start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the order id as a string extra under "orderId": an id of 57 is
                        // sent as "57", so the receiver has to read it with getStringExtra.
                        Intent intent = new Intent(context, ChangeNewNewActivity2.class);
                        intent.putExtra("orderId", "" + allorder.get(position).getOrderId());
                        context.startActivity(intent);
                    }
                });
                break;
            case 4:
                // Status 4 and 5 bind the same fields into ViewHolderFinish; they differ only in
                // the layout inflated for them.
                final ViewHolderFinish holder3 = (ViewHolderFinish) holder;
                if (!type.equals("1")) {
                    holder3.top.setVisibility(View.GONE);
                }
                holder3.type.setText(allorder.get(position).getProduct_name());
                holder3.name.setText(allorder.get(position).getUserName());
                holder3.phone.setText(allorder.get(position).getUserPhone());
                holder3.address.setText(allorder.get(position).getUserAddress());
                holder3.status.setText(allorder.get(position).getProduct_name());
                // Remarks fall back to "无" when they are null or empty: "" shows "无", while "ok"
                // shows "ok".
                holder3.text.setText(allorder.get(position).getOrderRemarks() != null && !allorder.get(position).getOrderRemarks().equals("") ? allorder.get(position).getOrderRemarks() : "无");
                holder3.money.setText(allorder.get(position).getTotalMoney());
                // The path from getVoucher_img is appended to a fixed base address and loaded by
                // the SimpleDraweeView. A null path is concatenated as the text "null".
                holder3.pay_image.setImageURI("http://images.example"+allorder.get(position).getVoucher_img());
                break;
            case 5:
                final ViewHolderFinish holder4 = (ViewHolderFinish) holder;
                if (!type.equals("1")) {
                    holder4.top.setVisibility(View.GONE);
                }
                holder4.type.setText(allorder.get(position).getProduct_name());
                holder4.name.setText(allorder.get(position).getUserName());
                holder4.phone.setText(allorder.get(position).getUserPhone());
                holder4.address.setText(allorder.get(position).getUserAddress());
                holder4.status.setText(allorder.get(position).getProduct_name());
                holder4.text.setText(allorder.get(position).getOrderRemarks() != null && !allorder.get(position).getOrderRemarks().equals("") ? allorder.get(position).getOrderRemarks() : "无");
                holder4.money.setText(allorder.get(position).getTotalMoney());
                holder4.pay_image.setImageURI("http://images.example"+allorder.get(position).getVoucher_img());
                break;
            default:
                // Any status other than 2 to 5 lands here. ViewHolderFail has no buttons, so these
                // rows get no click listeners.
                ViewHolderFail holder5 = (ViewHolderFail) holder;
                if (!type.equals("1")) {
                    holder5.top.setVisibility(View.GONE);
                }
                holder5.type.setText(allorder.get(position).getProduct_name());
                holder5.name.setText(allorder.get(position).getUserName());
                holder5.phone.setText(allorder.get(position).getUserPhone());
                holder5.address.setText(allorder.get(position).getUserAddress());
                holder5.status.setText(allorder.get(position).getProduct_name());
                holder5.text.setText(allorder.get(position).getOrderRemarks() != null && !allorder.get(position).getOrderRemarks().equals("") ? allorder.get(position).getOrderRemarks() : "无");
                break;
        }

    }

    /**
     * Dials only if CALL_PHONE is already granted. Otherwise, if the system says a rationale
     * should be shown, it shows a toast and opens this app's settings page; if not, it requests
     * the permission with request code 100, whose result goes to the hosting Activity. The dial is
     * not retried after a grant, so the number is dialed only on a later tap.
     */
    private void check(String phoneNum) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(context, "请授权拨打电话权限！", Toast.LENGTH_LONG).show();
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(localIntent);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 100);
            }
        } else {
            CallPhone(phoneNum);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in from a tel: URI; for example "12345"
     * becomes tel:12345, and a null number becomes tel:null.
     */
    private void CallPhone(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // Counts rows straight from the shared list, so any direct change to that list must be
        // followed by a notify call.
        return allorder.size();
    }


    /**
     * Holder for status 2 and 3 rows. findViewById leaves a field null when the inflated layout
     * lacks that id, so each layout must have every id that the bind code uses for its status;
     * daohang is used only for status 2.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView type;
        public TextView name;
        public TextView phone;
        public TextView address;
        public TextView status;
        public Button start;
        public Button daohang;
        public LinearLayout top;

        public ViewHolder(View view) {
            super(view);
            top = view.findViewById(R.id.top);
            type = view.findViewById(R.id.type);
            name = view.findViewById(R.id.name);
            phone = view.findViewById(R.id.phone);
            address = view.findViewById(R.id.address);
            status = view.findViewById(R.id.status);
            start = view.findViewById(R.id.start);
            daohang = view.findViewById(R.id.daohang);

        }
    }

    /**
     * Holder for status 4 and 5 rows, adding the money view, the remarks text and pay_image.
     */
    class ViewHolderFinish extends RecyclerView.ViewHolder {
        public TextView type;
        public TextView name;
        public TextView phone;
        public TextView address;
        public TextView status;
        public TextView money;
        public TextView text;
        public SimpleDraweeView pay_image;
        public LinearLayout top;

        public ViewHolderFinish(View view) {
            super(view);
            top = view.findViewById(R.id.top);
            type = view.findViewById(R.id.type);
            name = view.findViewById(R.id.name);
            phone = view.findViewById(R.id.phone);
            address = view.findViewById(R.id.address);
            status = view.findViewById(R.id.status);
            money = view.findViewById(R.id.money);
            text = view.findViewById(R.id.text);
            pay_image = view.findViewById(R.id.pay_image);

        }
    }

    /**
     * Holder for every other status: it is ViewHolderFinish without money or an image, and
     * ViewHolder without buttons.
     */
    class ViewHolderFail extends RecyclerView.ViewHolder {
        public TextView type;
        public TextView name;
        public TextView phone;
        public TextView address;
        public TextView status;
        public TextView text;
        public LinearLayout top;

        public ViewHolderFail(View view) {
            super(view);
            top = view.findViewById(R.id.top);
            type = view.findViewById(R.id.type);
            name = view.findViewById(R.id.name);
            phone = view.findViewById(R.id.phone);
            address = view.findViewById(R.id.address);
            status = view.findViewById(R.id.status);
            text = view.findViewById(R.id.text);

        }
    }

    /**
     * Both are null until set; taps on the status 2 start and daohang buttons call them without a
     * null check.
     */
    private OnClick onClick;
    private OnClickD onClickD;

    public interface OnClick {
        void item(int position,int id);
    }
    /**
     * The two setOnClick overloads differ only in parameter type, so the interface of the argument
     * decides which field is set; setting one leaves the other unchanged.
     */
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public interface OnClickD {
        void item(View v,double lat,double log);
    }
    public void setOnClick(OnClickD onClickD) {
        this.onClickD = onClickD;
    }

}
