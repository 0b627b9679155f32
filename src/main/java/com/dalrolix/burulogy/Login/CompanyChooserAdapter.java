/*
 * Binds each Company in the given list to a card in the company grid, showing its name, its
 * contact person's name and a drawable looked up by name. The card body and its call button both
 * start the same app user lookup for that company. That call receives the owning CompanyChooser,
 * so the next step can continue from that activity.
 */
package com.dalrolix.burulogy.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolix.burulogy.R;
import com.dalrolix.burulogy.beans.Company;
import com.dalrolix.burulogy.beans.Responsable;

import java.util.List;

public class CompanyChooserAdapter extends RecyclerView.Adapter<CompanyChooserAdapter.CompanyViewHolder> {

    Responsable responsable;
    CompanyChooser companyChooser;
    List<Company> companyList;
    Context context;

    public CompanyChooserAdapter(List<Company> companyList, Responsable responsable, CompanyChooser companyChooser){
        this.companyList = companyList;
        this.responsable= responsable;
        this.companyChooser= companyChooser;
        // onBindViewHolder does its drawable lookups through this application context.
        context=companyChooser.getApplicationContext();
    }



    public static class CompanyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlcard;
        CardView cv;
        TextView companyName;
        TextView companyAddress;
        ImageView companyPhoto;
        Button callbutton;
        CompanyViewHolder(View itemView) {
            super(itemView);
            rlcard = (RelativeLayout)itemView.findViewById(R.id.rlcard);
            cv = (CardView)itemView.findViewById(R.id.cardcompany);
            companyName = (TextView)itemView.findViewById(R.id.cardbuilding);
            companyAddress = (TextView)itemView.findViewById(R.id.cardaddress);
            companyPhoto = (ImageView)itemView.findViewById(R.id.cardbuildingimage);
            callbutton = (Button) itemView.findViewById(R.id.cardcallbutton);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;


        public ViewHolder(TextView v) {
            super(v);

            mTextView = v;

        }
    }

    @Override
    public int getItemCount() {
        // An empty company list gives an empty grid with no cards to tap.
        return companyList.size();
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // create a new view

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to itself; the parent is
        // passed only so the card's layout params are built for it.
        View itemView = inflater.inflate(R.layout.companychoosercard, parent, false);

        return new CompanyChooserAdapter.CompanyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder companyViewHolder, int i) {

        final Company company = companyList.get(i);
        companyViewHolder.companyName.setText(company.GetCompanyName());
        // The address view is filled with the contact person's name.
        companyViewHolder.companyAddress.setText(company.GetContactPersonName());
        // When no drawable has the company's photo name, getIdentifier returns 0 and the generic
        // building image is used.
        int imageResId = context.getResources().getIdentifier(company.GetCompanyPhoto(), "drawable", context.getPackageName());
        if(imageResId == 0)
            companyViewHolder.companyPhoto.setImageResource(R.drawable.companybuilding);
        else
            companyViewHolder.companyPhoto.setImageDrawable(context.getResources().getDrawable(imageResId));

        // The final company captured here ties each listener to the company bound at this position
        // when the listener was set.
        companyViewHolder.rlcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyChooser.app.appUserRepository.RunConnectionAppUserByidCompany(company,companyChooser);
            }
        });
        companyViewHolder.callbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyChooser.app.appUserRepository.RunConnectionAppUserByidCompany(company,companyChooser);
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
