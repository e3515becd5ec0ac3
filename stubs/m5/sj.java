// Stand-in for the ads SDK's internal remote ad manager interface.
package m5;

import android.os.RemoteException;

public interface sj {
    void k3(pi orientation) throws RemoteException;

    void U1(nd listener) throws RemoteException;

    void R(Object request) throws RemoteException;
}
