/*
 * Array adapter that shows payment rows of amount, date and what the payment was for, read by
 * position from three parallel arrays. The date array is handed to the superclass, so its length
 * sets the row count, and the other two arrays must be at least as long.
 */
package schoolapp.schoolapp.schoolapp.tns;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomInvoiceAdaptor extends ArrayAdapter<String> {
    private Context mContext;
    private int layoutResourceId;
    private final Activity context;
    private final String[] amount;
    private final String[] date;
    private final String[] paymentfor;


    public CustomInvoiceAdaptor(Activity context, String[] amount,  String[] date, String[] paymentfor) {
        super(context, R.layout.invoice_list, date);
        this.context = context;
        this.amount = amount;
        this.date = date;
        this.paymentfor = paymentfor;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.invoice_list, null, true);

        TextView txtTitle1 = (TextView) rowView.findViewById(R.id.textView21);

        TextView txtTitle2 = (TextView) rowView.findViewById(R.id.textView33);

        TextView txtTitle3 = (TextView) rowView.findViewById(R.id.textView34);


        // The amount must parse as a number, or parseDouble throws. The format rounds half up to
        // whole units and groups thousands by the default locale: "1234567.6" becomes " 1,234,568"
        // in an English locale before the suffix is appended.
        Double aDouble = Double.parseDouble(amount[position]);
        String aDouble2 = String.format(" %,.0f", aDouble);
        txtTitle1.setText(aDouble2 + "  L.L.");
        txtTitle2.setText(date[position]);
        txtTitle3.setText(paymentfor[position]);
        return  rowView;
    }

    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }
}
