package com.dornelin.spacetime.internet.rx;

import k.a.c_2;
import k.a.e_2;
import k.a.g_2;
import k.a.h_2;
import k.a.i_2;
import k.a.o.b.a;

public class RxSchedulers {

    /**
     * Builds a fresh anonymous transformer on every call; the returned chain of calls on upstream
     * is the same for every dismissFlag.
     */
    static  public <T> i_2<T, T> io_main(int dismissFlag) {
        return new i_2<T, T>() {
            @Override
            public h_2<T> apply(g_2<T> upstream) {
                return upstream
                        .b(k.a.u.a.b())
                        .c(k.a.u.a.b())
                        .a(a.a());
            }
        };
    }

    /**
     * Like the overload above, this returns a new transformer on every call.
     */
    static  public <T> e_2<T, T> io_main() {
        return new e_2<T, T>() {
            @Override
            public n.a.a<T> apply(c_2<T> upstream) {
                return upstream
                        .b(k.a.u.a.b())
                        .a(a.a());
            }
        };
    }

}
