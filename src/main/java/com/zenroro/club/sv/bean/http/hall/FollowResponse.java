/*
 * Holds the payload of a response that carries two lists of HallMasterData rooms, one for followed
 * rooms and one for recommended rooms. It has only getters and setters with no checks, so either
 * list can be null when absent.
 */
package com.zenroro.club.sv.bean.http.hall;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class FollowResponse extends HttpBaseResponse{

    private FollowItemData data;

    public FollowItemData getData() {
        return data;
    }

    public void setData(FollowItemData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so creating one outside FollowResponse needs an enclosing
     * instance.
     */
    public class FollowItemData{

        private List<HallMasterData> follow_rooms;
        private List<HallMasterData> recomm_rooms;

        public List<HallMasterData> getFollow_rooms() {
            return follow_rooms;
        }

        public void setFollow_rooms(List<HallMasterData> follow_rooms) {
            this.follow_rooms = follow_rooms;
        }

        public List<HallMasterData> getRecomm_rooms() {
            return recomm_rooms;
        }

        public void setRecomm_rooms(List<HallMasterData> recomm_rooms) {
            this.recomm_rooms = recomm_rooms;
        }
    }
}
