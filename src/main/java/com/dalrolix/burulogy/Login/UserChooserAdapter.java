/*
 * Turns each customer in the list supplied by UserChooser into a card showing name, surname,
 * schooling and deterioration labels, phone and postal address. The label text is chosen by the
 * system language: Basque text when the system language is "eu", Spanish text otherwise. Tapping
 * the card or its select button looks up the app user of that customer and hands both to
 * UserChooser.GoToMain. The list is held by reference, and UserChooser swaps in a whole new
 * adapter on each search rather than changing this list.
 */
package com.dalrolix.burulogy.Login;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.AppUser;
import com.dalrolix.burulogy.beans.Customer;

import java.util.List;

public class UserChooserAdapter extends RecyclerView.Adapter<UserChooserAdapter.UserViewHolder>{

    List<Customer> customerList;
    /**
     * Used both to reach the application's repositories and to start navigation.
     */
    UserChooser userChooser;

    public UserChooserAdapter(List<Customer> customerList,UserChooser userChooser){
        this.customerList = customerList;
        this.userChooser = userChooser;
    }

    /**
     * Caches the card's view lookups once, so binding only sets text and listeners.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder{

        CardView cv;
        TextView nametext;
        TextView surnametext;
        TextView schoolingtext;
        TextView deteriorationtext;
        TextView phonetext;
        TextView locationtext;
        Button cardselectbutton;
        RelativeLayout rlcard;

        UserViewHolder(View itemView) {
            super(itemView);
            rlcard = itemView.findViewById(R.id.rlcard);
            cv = itemView.findViewById(R.id.carduser);
            cardselectbutton = itemView.findViewById(R.id.cardselectbutton);
            nametext = itemView.findViewById(R.id.nametext);
            surnametext = itemView.findViewById(R.id.surnametext);
            schoolingtext = itemView.findViewById(R.id.schoolingtext);
            deteriorationtext = itemView.findViewById(R.id.deteriorationtext);
            phonetext = itemView.findViewById(R.id.phonetext);
            locationtext = itemView.findViewById(R.id.locationtext);
        }
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.userchoosercard,parent,false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        holder.nametext.setText(customerList.get(position).getName());
        holder.surnametext.setText(customerList.get(position).getSurName());
        // Resources.getSystem() gives the device's system configuration, so the app's own locale
        // settings do not affect these labels.
        String lan = Resources.getSystem().getConfiguration().locale.getLanguage();
        // Only the value 1 selects the schooled label; any other value falls to the else branch.
        if(customerList.get(position).getSchooling() == 1){
            if(lan.equals("eu"))holder.schoolingtext.setText("Eskolatua");
            else holder.schoolingtext.setText("Escolarizado");
        }else{
            if(lan.equals( "eu"))holder.schoolingtext.setText("Ez eskolatua");
            else holder.schoolingtext.setText("Sin escolarización");
        }
        // As with schooling, only 1 counts as having deterioration.
        if(customerList.get(position).getDeterioration() == 1){
            if(lan.equals("eu"))  holder.deteriorationtext.setText("Narraiadurarekin");
            else holder.deteriorationtext.setText("Con deterioro");
        }else{
            if(lan.equals( "eu"))holder.deteriorationtext.setText("Narraiadurarik gabe");
            else holder.deteriorationtext.setText("Sin deterioro");
        }
        holder.phonetext.setText(customerList.get(position).getPhone1());
        holder.locationtext.setText(customerList.get(position).getPostalAddress());


        // The position is captured when the card is bound, and both listeners use it to read the
        // customer at that index when clicked.
        holder.rlcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the app user by the customer's app user id on the main thread at click
                // time.
                AppUser actAppUser = userChooser.app.appUserRepository.SelectAppUserByid(customerList.get(position).getIdAppUser());
                userChooser.GoToMain(actAppUser,customerList.get(position));
            }
        });

        // The select button does exactly the same thing as tapping the card.
        holder.cardselectbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUser actAppUser = userChooser.app.appUserRepository.SelectAppUserByid(customerList.get(position).getIdAppUser());
                userChooser.GoToMain(actAppUser,customerList.get(position));
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mTextView;
        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }
}
