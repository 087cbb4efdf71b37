// Part of the server stand-in (see StubServer): the one list of areas that StubServer.startDefault registers.
package com.lanrania.stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Areas {

    private Areas() {
    }

    /** Add each new area here, one line each. */
    public static List<Area> all() {
        List<Area> areas = new ArrayList<Area>();
        areas.add(new QiniuUploadArea());
        areas.add(new MsgpackArea());
        areas.add(new CommunityArea());
        areas.add(new HomeArea());
        areas.add(new TopicArea());
        areas.add(new ContactsArea());
        areas.add(new GroupArea());
        areas.add(new VentureArea());
        areas.add(new UploadTokenArea());
        areas.add(new LoginArea());
        areas.add(new UserArea());
        areas.add(new SubjectArea());
        areas.add(new ProjectArea());
        return areas;
    }
}
