package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class FoundResponse extends HttpBaseResponse {
    private Found data;

    public Found getData() {
        return data;
    }

    public static class Found {
        private List<HallMasterData> new_room;

        public List<HallMasterData> getNew_room() {
            return new_room;
        }
    }
}
