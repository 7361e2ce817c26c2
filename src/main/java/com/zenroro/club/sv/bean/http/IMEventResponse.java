package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class IMEventResponse extends HttpBaseResponse {
    private IMEvent data;

    public IMEvent getData() {
        return data;
    }

    public static class IMEvent {
        private List<Event> event;
        private WeekStar weekstar;

        public List<Event> getEvent() {
            return event;
        }

        public WeekStar getWeekstar() {
            return weekstar;
        }
    }
}
