/*
 * Turns numeric server result codes into user feedback by using each code directly as an index
 * into a table of string resources. The table is positional: the trailing comment on each entry
 * names the code it serves, so inserting or removing an entry shifts every later code. showError
 * shows a toast for codes in range, only logs for codes 1 and 5, and ignores codes outside the
 * table.
 */
package com.elmelia.tm.utils;

import android.content.Context;
import android.util.Log;

import com.elmelia.tm.R;

/**
 * Maps server-side error codes to message resources and shows them.
 */
public class ErrorCodeUtil {
	/**
	 * Log tag, used only when showError logs.
	 */
	private final String tag = "ErrorCodeUtil";
	/**
	 * Needed both to resolve string resources for logging and to show toasts.
	 */
	private Context context;

	/**
	 * Holds 149 resource ids for codes 0 through 148, so errorCodes.length - 1 is the highest code
	 * showError accepts. The ids come from the generated R class, so only their order ties them to
	 * server codes, not their numeric values.
	 */
	public int[] errorCodes = new int[] {
			R.string.service_error, // 0
			R.string.handle_ok, // 1
			R.string.token_erro, // 2
			R.string.no_account, // 3
			R.string.pwd_error, // 4
			R.string.data_anliys_erro, // 5
			R.string.send_fail_unrequest, // 6
			R.string.send_fail, // 7
			R.string.des_error_key_len, // 8
			R.string.des_error_default_len, // 9
			R.string.des_error, // 10
			R.string.des_error_unkey_len, // 11
			R.string.des_error_undefault_len, // 12
			R.string.des_error_unpwd, // 13
			R.string.aes_error_unkey_len, // 14
			R.string.aes_error_undefault_len, // 15
			R.string.aes_error, // 16
			R.string.invertorid_error, // 17
			R.string.invertor_unexist, // 18
			R.string.connect_emty_error, // 19
			R.string.account_format_error, // 20
			R.string.auto_create_account, // 21
			R.string.userid_error, // 22
			R.string.account_emty_error, // 23
			R.string.calendarname_emty_error, // 24
			R.string.calendarid_error, // 25
			R.string.calendar_unexist, // 26
			R.string.groupmemeber_unexists, // 27
			R.string.friend_unexists, // 28
			R.string.groupid_error, // 29
			R.string.groupmemeberid_unexists, // 30
			R.string.friendid_error, // 31
			R.string.sysmsgid_error, // 32
			R.string.shareuserid_error, // 33
			R.string.selfcalendar_tome_error, // 34
			R.string.user_unexist, // 35
			R.string.addcalendar_failure, // 36
			R.string.opertor_account_unexist, // 37
			R.string.calendar_owner_unexist, // 38
			R.string.no_opert_permisson, // 39
			R.string.actor_emty_error, // 40
			R.string.task_save_failure, // 41
			R.string.save_task_type_error, // 42
			R.string.syserror_cantinvert, // 43
			R.string.dele_add_cant_fret, // 44
			R.string.task_unexist, // 45
			R.string.taskid_error, // 46
			R.string.just_one_user, // 47
			R.string.actor_count_overmax, // 48
			R.string.actorid_emty_error, // 49
			R.string.actor_unexist, // 50
			R.string.filename_emty_error, // 51
			R.string.filepath_emty_erro, // 52
			R.string.filextname_emty_erro, // 53
			R.string.file_emty_erro, // 54
			R.string.recv_userid_emty_erro, // 55
			R.string.remove_userid_emty_erro, // 56
			R.string.creator_userid_emty_erro, // 57
			R.string.task_content_emty_erro, // 58
			R.string.endtime_min_erro, // 59
			R.string.recv_userid_erro, // 60
			R.string.task_epty_no_auth, // 61
			R.string.not_part_user, // 62
			R.string.content_tolong_erro_500, // 63
			R.string.save_task_fail_erro, // 64
			R.string.task_save_replay_erro, // 65
			R.string.join_youself_erro, // 66
			R.string.note_name_tolong, // 67
			R.string.intrd_tolong, // 68
			R.string.add_friend_fail_erro, // 69
			R.string.friend_count_over, // 70
			R.string.black_man, // 71
			R.string.delete_youself_erro, // 72
			R.string.friend_emty, // 73
			R.string.other_friend_count_over, // 74
			R.string.black_man_yourself, // 75
			R.string.black_man_fail, // 76
			R.string.group_not_exit, // 77
			R.string.group_count_over, // 78
			R.string.group_add_userid_emty, // 79
			R.string.group_name_emty, // 80
			R.string.group_name_over, // 81
			R.string.group_intrd_tolong, // 82
			R.string.group_save_fail, // 83
			R.string.group_minis_out, // 84
			R.string.group_emty_pass, // 85
			R.string.group_userid_emty, // 86
			R.string.group_creator_change_erro, // 87
			R.string.group_not_pass_myself, // 88
			R.string.group_pass_user_emty_erro, // 89
			R.string.group_pass_user_erro, // 90
			R.string.group_menber_over, // 91
			R.string.group_myself_refuse, // 92
			R.string.group_refuse_emty_erro, // 93
			R.string.group_refuse_noin, // 94
			R.string.group_remove_userid_erro, // 95
			R.string.group_remove_myself_erro, // 96
			R.string.group_save_fail_97, // 97
			R.string.register_num_not_exit, // 98
			R.string.fd_password_not_exit, // 99
			R.string.inv_friend_not_exit, // 100
			R.string.send_task_not_exit, // 101
			R.string.inv_group_not_exit, // 102
			R.string.register_email_not_exit, // 103
			R.string.register_email_title_not_exit, // 104
			R.string.fd_password_email_not_exit, // 105
			R.string.fd_password_email_title_not_exit, // 106
			R.string.inv_friend_email_not_exit, // 107
			R.string.inv_friend_email_title_not_exit, // 108
			R.string.send_task_email_not_exit, // 109
			R.string.send_task_email_title_not_exit, // 110
			R.string.inv_group_email_not_exit, // 111
			R.string.inv_group_email_title_not_exit, // 112
			R.string.back_content_emty_erro, // 113
			R.string.user_name_emty_erro, // 114
			R.string.password_emty_erro, // 115
			R.string.account_emty_erro, // 116
			R.string.phone_email_emty_erro, // 117
			R.string.check_code_emty_erro, // 118
			R.string.user_name_tolong, // 119
			R.string.password_toshort, // 120
			R.string.account_tolong, // 121
			R.string.phone_email_tolong, // 122
			R.string.account_registed, // 123
			R.string.check_code_unuse, // 124
			R.string.user_save_fail, // 125
			R.string.old_password_emty_erro, // 126
			R.string.new_password_emty_erro, // 127
			R.string.old_password_toshort, // 128
			R.string.new_password_toshort, // 129
			R.string.old_password_erro, // 130
			R.string.email_erro, // 131
			R.string.email_exit, // 132
			R.string.phone_incor, // 133
			R.string.phone_num_exit, // 134
			R.string.password_erro, // 135
			R.string.email_same, // 136
			R.string.phone_same, // 137
			R.string.affix_not_exit, // 138
			R.string.modify_phone_not_exit, // 139
			R.string.modify_phone_email_not_exit, // 140
			R.string.modify_phone_email_title_not_exit, // 141
			R.string.file_save_not_enu, // 142
			R.string.upload_avater_erro, // 143
			R.string.modify_active_email_not_exit, // 144
			R.string.modify_active_email_title_not_exit, // 145
			R.string.active_over_time, // 146
			R.string.not_support_email, // 147
			R.string.group_name_tolong, // 148
	};

	public ErrorCodeUtil(Context context) {
		this.context = context;
	}

	/**
	 * For example, code 4 shows the pwd_error string as a toast, while code -1 or 149 produces no
	 * output at all.
	 */
	public final void showError(int code) {
		// Code 1 and code 5 both log the text at index 5, so showError never reads the handle_ok
		// entry at index 1.
		if (code == 1 || code == 5) {
			// Success and data parsing errors are only logged, not shown to the user
			Log.e(tag, context.getResources().getString(errorCodes[5]));
		} else if (code >= 0 && code <= (errorCodes.length - 1)) {
			// The range check above keeps negative or too-large codes from indexing past the
			// table.
			ToastUtils.showToast(context, errorCodes[code]);
		}
	}
}
