package gwnu.idcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dialog.DialogCallback;

// 대화상자, 진행 대화상자 객체와 액티비티 전환 메소드 등을 미리 제공하는 클래스로 대화상자가 사용되는 프래그먼트에서 상속해서 사용
// 콜백이 필요한 대화상자는 DialogCallback 인터페이스를 구현한 객체를 전달하고, 콜백처리를 하지 않아도 된다면 null을 전달합니다.
// 이 클래스의 onDestroy 메소드에서 대화상자를 제거하므로 상속받은 클래스에서 onDestroy 메소드를 구현한다면 이 클래스의 onDestroy 메소드도 반드시 호출해야 합니다.
public abstract class BaseDialogFragment extends Fragment {

    public dialog.LoadingDialog progressDialog;
    public dialog.AlertDialogBuilder alertDialog; 

    /**
     * 다음 액티비티를 실행한다.
     * @param activityClass 실행할 액티비티 클래스
     * @param bundle 전달할 번들 객체
     * @param requestCode
     */
    public final void launchActivity(Class<?> activityClass, Bundle bundle, int requestCode){
        //다음 액티비티를 실행에 필요한 인텐트 객체 생성
        Intent intent = new Intent(requireContext(), activityClass);
        //인텐트에 전달할 번들 객체가 있다면
        if (bundle != null)
            intent.putExtras(bundle);
        //액티비티 실행
        startActivityForResult(intent, requestCode);
    }

    /**
     * 대기 화면을 감춘다.
     */
    public void dismissProgress(){
        // Does nothing if showProgress was never called. The dialog object is kept after
        // dismissing so it can be shown again.
        if (progressDialog!=null) progressDialog.dismiss();
    }

    /**
     * 대기 화면을 보여준다.
     */
    public final void showProgress(){
        // Created once on first use and reused by every later call.
        if (progressDialog==null){
            Context context = requireContext();
            //진행 대화상자 객체를 생성
            progressDialog = new dialog.LoadingDialog(context);
        }
        progressDialog.show();
    }
    
    public final void showAlert(int messageResId){
        String message = getString(messageResId);
        // The previous alert is dismissed first, so at most one alert is open at a time.
        if (alertDialog!=null) alertDialog.dismiss();
        alertDialog = dialog.DialogHelper.createMessageDialog(getActivity(), message, null);
        alertDialog.show();
    }
    

    public final void showAlertWithCallback(int messageResId, DialogCallback callback){
        if (alertDialog!=null) alertDialog.dismiss();
        alertDialog = dialog.DialogHelper.createConfirmDialog(getActivity(), getActivity().getString(messageResId), callback);
        alertDialog.show();
    }
    
    public final void showToastRes(int resId){
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override    
    public void onDestroy(){
        // The parent's method runs first. The progress and alert dialogs are dismissed afterwards
        // so neither stays open past this call.
        super.onDestroy();
        //대기화면을 보여주기 위해 생성해 놓은 대화상자가 있다면
        dismissProgress();
        if (alertDialog!=null) alertDialog.dismiss();
    }
};
