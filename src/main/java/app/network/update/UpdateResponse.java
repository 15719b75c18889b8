package app.network.update;

import c.h.d.w.a_2;
import c.h.d.w.c_2;

import java.util.List;

public class UpdateResponse {

    @a_2
    @c_2("data")
    public List<PackageStatus> packages = null;
}
