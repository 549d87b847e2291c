package com.elmelia.tm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elmelia.tm.db.entity.LoginUserDBEntity;
import com.elmelia.tm.db.entity.TaskCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void loginUserIsSavedAndFoundWithItsCalendarAndKeepsSyncDatesOnNextLogin() throws Exception {
		// The DAO is bound to user 7, so the saved user must have id 7 as well.
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication(), 7L);
		TaskCalendar calendar = new TaskCalendar();
		calendar.setCalendarID(70L);
		calendar.setName("工作");
		// The date carries milliseconds, so the check shows it is kept exactly.
		Date friendSync = new Date(1500000000123L);
		dao.saveLoginUserWithCalendar(user("alice", friendSync), calendar);

		// 再次登录：新对象没有同步时间，应保留已存的
		dao.saveLoginUserWithCalendar(user("alice2", null), calendar);

		LoginUserDBEntity found = dao.getLoginUser(7L);
		assertEquals("alice2", found.getAccount());
		assertFalse(found.isShowMsg());
		// The second save had a null friend-sync date; the first one must still be there.
		assertEquals(friendSync, found.getUpdateFriendDate());
		assertEquals(70L, found.getDefaultCalendar().getCalendarID());
		assertEquals("工作", found.getDefaultCalendar().getName());
	}

	@Test
	public void aLoginUserWithoutADefaultCalendarIsSavedToo() throws Exception {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication(), 7L);
		// A null default calendar must not stop the user from being saved.
		dao.saveLoginUserWithCalendar(user("alice", null), null);
		assertEquals("alice", dao.getLoginUser(7L).getAccount());
	}

	private static LoginUserDBEntity user(String account, Date friendSync) {
		LoginUserDBEntity user = new LoginUserDBEntity();
		user.setUserID(7L);
		user.setAccount(account);
		user.setShowMsg(false);
		user.setUpdateFriendDate(friendSync);
		return user;
	}
}
