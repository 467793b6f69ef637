/*
 * Holds one page of the cinema video list as the server returns it: a list of room entries and a
 * size string. CinemaTabFragment reads getList after a successful fetch and passes the entries to
 * its adapter.
 */
package com.miralix.tvgeek.business.cinema.bean;

import java.util.List;

public class CinemaVideoBean {

    private List<ListBean> list;
    private String size;
    public List<ListBean> getList() {
        return list;
    }
    public String getSize() {
        return size;
    }
    
    public void setList(List<ListBean> list) {
        this.list = list;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public static class ListBean {

        /**
         * Room id that CinemaTabFragment passes to CinemaFragment.checkJoinRoom when the entry is
         * clicked; image goes with it as the room thumbnail.
         */
        private String id;
        private String image;
        private String playerId;
        private String playerVideoName;
        private String onlineNumber;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getOnlineNumber() {
            return onlineNumber;
        }

        public String getPlayerId() {
            return playerId;
        }

        public String getPlayerVideoName() {
            return playerVideoName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setOnlineNumber(String onlineNumber) {
            this.onlineNumber = onlineNumber;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public void setPlayerVideoName(String playerVideoName) {
            this.playerVideoName = playerVideoName;
        }
    }
}
