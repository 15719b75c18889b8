package app.network.update;

import c.h.d.w.a_2;
import c.h.d.w.c_2;

public class PackageStatus {

    @a_2
    @c_2("pkname")
    public String packageName;
    @a_2
    @c_2("updatestatue")
    public String updateStatus;

}
