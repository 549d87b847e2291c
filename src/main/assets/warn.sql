/* 提醒查询：今天%1$s、明天%2$s、后天%3$s 要提醒的任务和活动；%4$d/%5$d 为全天事件的默认提醒时间（当天第几分钟），%6$d 为用户ID */
 SELECT * FROM (
 SELECT datetime(w.baseTime, '-' || o.minutes || ' minutes') AS alertTime, w.* FROM (
 SELECT ei.SERVERID AS SERVERID, ei.CONTENT AS CONTENT, ei.STARTDATETIME AS STARTDATETIME,
 ei.ENDDATETIME AS ENDDATETIME, ei.DEADTIME AS DEADTIME, ei.ISALLDAY AS ISALLDAY,
 ei.EVENTTYPE AS EVENTTYPE, ea.EVENTACTORTYPE AS EVENTACTORTYPE, ei.ALARMTIME AS ALARMTIME,
 CASE WHEN ei.EVENTTYPE = 1 AND ea.EVENTACTORTYPE = 1 THEN
 (CASE WHEN ei.DEADTIME > 0 THEN (CASE WHEN ei.ISALLDAY = 1
 THEN datetime(ei.DEADTIME / 1000, 'unixepoch', 'localtime', 'start of day', '+%5$d minutes')
 ELSE datetime(ei.DEADTIME / 1000, 'unixepoch', 'localtime') END) END)
 ELSE
 (CASE WHEN ei.STARTDATETIME > 0 THEN (CASE WHEN ei.ISALLDAY = 1
 THEN datetime(ei.STARTDATETIME / 1000, 'unixepoch', 'localtime', 'start of day', '+%4$d minutes')
 ELSE datetime(ei.STARTDATETIME / 1000, 'unixepoch', 'localtime') END) END)
 END AS baseTime
 FROM EVENTINFO AS ei INNER JOIN EVENTACTOR AS ea ON ea.EVENTINFO_ID = ei.SERVERID
 WHERE ea.USER_ID = %6$d AND ea.STATE <> 0 AND ei.STATE = 1 AND ei.ALARMTIME <> 0
 ) AS w INNER JOIN (
 SELECT 1 AS bit, 0 AS minutes UNION ALL SELECT 2, 10 UNION ALL SELECT 4, 30
 UNION ALL SELECT 8, 60 UNION ALL SELECT 16, 120 UNION ALL SELECT 32, 1440
 ) AS o ON (w.ALARMTIME & o.bit) <> 0
 WHERE w.baseTime IS NOT NULL
 ) WHERE date(alertTime) IN ('%1$s', '%2$s', '%3$s') AND alertTime > datetime('now', 'localtime')
 ORDER BY alertTime
