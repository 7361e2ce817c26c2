package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class HallResponse extends HttpBaseResponse {
    private Hall data;

    public Hall getData() {
        return data;
    }

    public static class Hall {
        private List<HallMasterData> list;

        public List<HallMasterData> getList() {
            return list;
        }
    }
}
