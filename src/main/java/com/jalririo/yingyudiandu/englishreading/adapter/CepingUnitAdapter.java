/*
 * Binds each unit group row to its name and a nested vertical list of that group's classes,
 * creating a new CepingUnitItemAdapter on every bind and handing it the subject stored by
 * setSubject.
 */
package com.jalririo.yingyudiandu.englishreading.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.ListBaseAdapter;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.bean.HomeUnitNewBean;

public class CepingUnitAdapter extends ListBaseAdapter<HomeUnitNewBean.Data.List1> {
    private String subject;

    @Override
    public int getLayoutId() {
        return R.layout.recite_mybooks_item;
    }
    public CepingUnitAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final  HomeUnitNewBean.Data.List1 data = mDataList.get(position);
        TextView textView =  holder.getView(R.id.info_text);
        textView.setText(data.getName());
        RecyclerView recyclerView = holder.getView(R.id.recyclerview_inner);
        // A fresh inner adapter is built on each bind, so a subject set through setSubject reaches
        // only rows bound after the call; rows already on screen keep the value they were built
        // with.
        CepingUnitItemAdapter culAdapter = new CepingUnitItemAdapter(mContext,subject);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(culAdapter);
        // A group whose class list is null gets an empty inner list instead of failing in addAll.
        if(data.getClasses() != null){
            culAdapter.addAll(data.getClasses());
        }
    }
    public void setSubject(String subject){
        this.subject = subject;
    }
}
