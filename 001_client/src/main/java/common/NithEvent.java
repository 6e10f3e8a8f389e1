/*
 * Carries one message of a client–server protocol: an int code plus three growable payload lists
 * of ints, bytes and strings, and turns that payload into bytes and back. writeDataContents and
 * readDataContents mirror each other. The layout is a packed count byte, then ints in groups of
 * eight behind a one-byte size bitmap, then raw bytes, then strings behind a one-byte null bitmap,
 * so a change to one side must be made to the other. readZipedDataContents instead unpacks a whole
 * array of fixed-layout player or table records into many events. The setters grow the arrays and
 * raise the counts, and the getters return 0, false or null for any index at or past the count.
 */
package common;

import common.gle.GameEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.BitSet;
import java.util.Vector;

/**
 * Instances are mutable and can be refilled: clear() empties the payload, and readDataContents
 * overwrites all three lists and counts from the stream.
 */
public class NithEvent extends GameEvent {
	public static final int  STATUS_MESSAGE = 4002;

	/**
	 * ACCEPTED and FAILED are the byte values 1 and 0, so getByte(index, true) reads ACCEPTED as
	 * true and FAILED as false.
	 */
	public static final byte ACCEPTED = 1;
	public static final byte FAILED = 0;



	/**
	 * Every S_ code in this class lies between 960 and 2026, below the C_ codes that start at
	 * 3003, so no S_ code shares a number with a C_ code.
	 */
	public static final int S_MESSAGE = 980;

	public static final int S_LIST_NICKNAMES = 990;
	public static final int S_NICKNAME_INSERTED = 991;
	public static final int S_NICKNAME_CHANGED = 992;
	public static final int S_NICKNAME_DELETED = 993;
	public static final int S_NICKNAME_SELECTED = 994;
	public static final int S_YOU_HAVE_PRIVATE_TABLE = 998;
	//
	// private table bitmek uzere
	//
	public static final int S_PRIVATE_TABLE_EXPIRE_WARNING = 999;


	//
	// Lobby
	//
	public static final int S_LOBBY_OPTIONS = 1000;
	public static final int S_LIST_LOBBY = 1001;
	public static final int S_JOIN_LOBBY_RESPONSE = 1002;
	public static final int S_CHAT_LOBBY = 1003;
	public static final int S_CHAT_TABLE = 1004;
	public static final int S_CHAT_ROOM = 1005;
	public static final int S_CHAT_PRIVATE = 1006;
	public static final int S_LAST_LOGIN = 1007;
	public static final int S_NEW_PM_IN_MSG_BOX = 1008;
	public static final int S_CLIENT_SWEARED = 1009;

	//
	// server --> client , senin size hakaret ediliyor
	//
	public static final int S_YOU_SWEARED = 970;



	// server goes client room data
	public static final int S_ROOM_PLAYER_DATA = 960;
	public static final int S_ROOM_PLAYER_JOINED = 961;
	public static final int S_ROOM_PLAYER_LEFT = 962;


	public static final int S_CONTEST_PLAYER_DATA = 974;

	public static final int S_CONTEST_PLAYER_JOINED = 976;
	public static final int S_CONTEST_PLAYER_LEFT = 977;
	public static final int S_CONTEST_QUESTION_ASKED = 978;
	public static final int S_CONTEST_QUESTION_HINT = 979;
	public static final int S_CONTEST_QUESTION_ANSWERED_WRONGLY = 980;
	public static final int S_CONTEST_QUESTION_ANSWERED_CORRECTLY = 981;
	public static final int S_CONTEST_QUESTION_UNKNOWN = 982;


	public static final int S_CONTEST_TOP_10 = 983;


	//
	// lobby player data
	//
	// S_PLAYER_DATA = S_PLAYER_DATA_BEGINS, S_PLAYER_DATA, S_PLAYER_DATA_ENDS 
	//
	public static final int S_PLAYER_DATA_BEGINS = 1010;
	/**
	 * S_PLAYER_DATA is also the code given to each record that readZipedDataContents unpacks for
	 * the players lead byte.
	 */
	public static final int S_PLAYER_DATA = 1011;
	public static final int S_PLAYER_DATA_ENDS = 1012;


	//
	// Lobby de birisi katildi
	//
	public static final int S_PLAYER_JOINED_LOBBY = 1013;


	//
	// Lobby based left reasons
	//
	public static final byte L_LEFT_WANT_2_LEFT = 0;
	public static final byte L_LEFT_TYPE_CHANGE_LOBBY = 1;    
	public static final byte L_LEFT_CONNECTION_DROPED = 2;
	//	
	// Disconnected idle a gore
	//
	public static final byte L_LEFT_CONNECTION_EXPIRED = 3;


	//
	// Lobbyde birisi ayrildi
	//
	public static final int S_PLAYER_LEFT_LOBBY = 1014;


	public static final int S_FIND_PLAYER_RESPONSE = 1015;

	public static final byte PLAYER_HIDING         = 3 ;
	public static final byte PLAYER_FOUND	       = 2 ;
	public static final byte PLAYER_NOT_FOUND      = 1;
	public static final byte PLAYER_NOT_AVAILABLE  = 0;



	//
	// Servera baglanan bir arkadasin
	//
	public static final int S_YOUR_FRIEND_COME = 1016;



	//
	// Oyuncunun puanlari degisti
	//
	public static final int S_PLAYER_RATINGS_CHANGED = 1017;


	public static final int S_MUTE_LIST = 1020;

	//
	// client odan sustu
	//
	public static final int S_PLAYER_MUTED = 1021;

	//
	// client odan sesi acti
	//
	public static final int S_PLAYER_UNMUTED = 1022;

	//
	// Oyuncu resmi degisti
	//
	public static final int S_PLAYER_IMAGE_CHANGED = 1023;



	//
	// General Option sayfasini ac
	//
	public static final int S_GENERAL_OPTIONS         = 1030;


	//
	// Oyun optionlari
	//
	public static final int S_GAME_OPTIONS           = 1031;



	//
	// Kaydedilmis table data
	//
	public static final int S_SAVED_TABLE_DATA       = 1032;



	public static final int S_COMPLAIN_RESPONSE      = 1040;





	//
	// Private chat cevabi
	//
	public static final int S_CHAT_PRIVATE_RESPONSE = 1041;


	public static final byte RECEIVER_IS_AUTOPLAYER = 1;
	public static final byte SENDER_IS_IN_MUTE_LIST = 2;
	public static final byte TALKING_TO_YOURSELF    = 3;
	public static final byte SENDER_IS_NOT_AUTHORIZED = 4;
	public static final byte RECEIVER_CLOSED_CHAT    = 5;
	//
	// Lobby chat cevabi
	//
	public static final int S_CHAT_LOBBY_RESPONSE = 1042;



	//
	// Oda chat cevabi
	//
	public static final int S_CHAT_ROOM_RESPONSE = 1043;



	public static final int S_CHAT_TABLE_RESPONSE = 1044;

	public static final byte TABLE_CHAT_CLOSED     = 1;
	public static final byte TABLE_SPECTATOR_CHAT_CLOSED = 2;








	//
	// Table Data
	//
	// S_TABLE_DATA = S_TABLE_DATA_BEGINS + S_TABLE_DATA + S_TABLE_DATA_ENDS
	//
	public static final int S_TABLE_DATA_BEGINS = 1101;
	/**
	 * S_TABLE_DATA is also the code given to each record that readZipedDataContents unpacks for
	 * the tables lead byte.
	 */
	public static final int S_TABLE_DATA = 1102;

	public static final byte WAITING_TABLE = 1;
	public static final byte PLAYING_TABLE = 2;



	public static final int S_TABLE_AND_PLAYERS_DATA = 1103;
	// player data

	public static final byte ONLINE = 1;

	public static final byte AUTOPLAYER_TEMP = 2;
	public static final byte AUTOPLAYER_PERM = 3;


	public static final int S_TABLE_DATA_ENDS = 1104;


	//
	// Tablo olusturulamadi !!!
	//
	public static final int S_CREATE_TABLE_FAILED = 1109;

	//
	// Tablo olusturuldu
	//
	public static final int S_TABLE_CREATED = 1110;

	//
	// Tablo ortamdan kaldirildi
	//
	public static final int S_TABLE_DISPOSED = 1111;

	//
	// Tablo score u degisti
	//
	public static final int S_TABLE_SCORE_CHANGED = 1112;


	//
	// Tablo oyun basladi
	//
	public static final int S_TABLE_START_PLAYING = 1113;


	//
	// Tablo Oyun durdu
	//
	public static final int S_TABLE_STOP_PLAYING = 1114;



	//
	// Tablo gizle oder goster
	//
	public static final int S_TABLE_HIDE_OR_SHOW = 1120;


	//
	// Oyuncu gizle oder goster
	//
	public static final int S_PLAYER_HIDE_OR_SHOW = 1121;


	//
	// Tablo ismi degisti
	//
	public static final int S_TABLE_NAME_CHANGED = 1122;


	//
	// Admin odasinde goster oder gizle
	//
	public static final int S_PLAYER_HIDE_OR_SHOW_4_ADMIN_ROOM = 1123;



	public static final int S_L_PLAYER_JOINED_TABLE = 1150;
	public static final int S_L_PLAYER_LEFT_TABLE = 1151;
	public static final int S_L_PLAYER_STAND_UP_TABLE = 1152;
	public static final int S_L_PLAYER_WATCH_TABLE = 1153;
	public static final int S_L_SPECTATOR_SIT_TABLE = 1154;
	public static final int S_L_SPECTATOR_LEFT_TABLE = 1155;




	//
	// Oyuna join edenin start ve fail u
	//
	public static final int S_L_I_JOIN_TABLE_START          = 1160;
	public static final int S_L_I_JOIN_TABLE_FAILED         = 1161;
	public static final int S_L_I_WATCH_TABLE_START         = 1162;
	public static final int S_L_I_WATCH_TABLE_FAILED        = 1163;
	public static final int S_L_I_RESUME_TABLE_START        = 1164;
	public static final int S_L_I_SPECTATOR_RESUME_TABLE_START = 1165;
	public static final int S_T_I_JOIN_TABLE_FAILED         = 1166;


	/**
	 * These join and watch reasons run from 0 to 12, so each fits in one signed byte and passes
	 * through setByte and getByte unchanged.
	 */
	public static final byte J_W_NA_TABLE_ERROR	  = 0;
	public static final byte J_W_NA_TABLE_NOT_FOUND        = 1;
	public static final byte J_W_NA_NULL_PLAYER 	  = 2;
	public static final byte J_W_NA_TABLE_EMPTY           = 3;
	public static final byte J_W_NA_YOU_ARE_KICKED        = 4;
	public static final byte J_NA_ALREADY_IN_GAME 	  = 5;
	public static final byte J_NA_SEAT_TAKEN              = 6;
	public static final byte J_NA_WHILE_PLAYING 	  = 7;
	public static final byte J_NA_EXCEED_MAX_TABLE        = 8;
	public static final byte J_NA_SAME_IP                 = 9;
	public static final byte W_NA_ALREADY_IN_GAME         = 10;
	public static final byte W_NA_EXCEED_MAX_TABLE        = 11;
	//
	// Gozlemcilerin sayiyi asti
	//
	public static final byte W_NA_EXCEED_MAX_SPECTATOR    = 12;







	//
	// Diger arkadaslar table da
	//
	public static final int S_T_PLAYER_JOIN_TABLE_START = 1170;
	public static final int S_T_PLAYER_JOIN_TABLE_END   = 1171;

	public static final int S_T_PLAYER_RESUME_TABLE_START = 1172;
	public static final int S_T_PLAYER_RESUME_TABLE_END   = 1173;

	public static final int S_T_PLAYER_WATCH_TABLE_START = 1174;
	public static final int S_T_PLAYER_WATCH_TABLE_END   = 1175;

	public static final int S_T_SPECTATOR_RESUME_TABLE_START = 1176;
	public static final int S_T_SPECTATOR_RESUME_TABLE_END   = 1177;

	public static final int S_T_SPECTATOR_SIT_TABLE = 1178;

	public static final int S_T_PLAYER_LEFT_TABLE = 1179;
	public static final int S_T_SPECTATOR_LEFT_TABLE = 1180;

	public static final int S_T_PLAYER_STAND_UP_TABLE = 1181;

	//
	// oyuncunun beklenmedik ayrilmasi
	//
	public static final int S_T_PLAYER_CONNECTION_DROPPED = 1182;
	public static final int S_T_SPECTATOR_CONNECTION_DROPPED = 1183;


	//
	// Oyundan ayrilmanin cevabi
	//
	public static final int S_T_I_LEAVE_TABLE_RESPONSE = 1190;

	//
	// Oyuna otur cevabi
	//
	public static final int S_T_I_SIT_TABLE_RESPONSE = 1191;


	//
	// Oyuna katildin
	//
	public static final int S_T_I_JOIN_TABLE_END = 1192;


	//
	// Oyunu izlemeye basladin
	//
	public static final int S_T_I_WATCH_TABLE_END = 1193;


	//
	// Mevcut bir oyuna geri dondun
	//
	public static final int S_T_I_RESUME_TABLE_END = 1194;


	//
	// Mevcut bir oyunu izlemeye devam ediyorsun
	//
	public static final int S_T_I_SPECTATOR_RESUME_TABLE_END = 1195;






	//
	// Genel hata cevabi
	//
	public static final int S_GERENERAL_ERROR_RESPONSE = 1199;


	//
	// Aynı ip
	//
	public static final int S_SAME_IP = 1200;



	//
	// Oyun basliyor
	//
	public static final int S_GAME_STARTED = 1201;

	//
	// Oyun duraklatildi
	//
	public static final int S_GAME_PAUSED = 1202;


	//
	// Oyun tekrar basladi
	//
	public static final int S_GAME_RESUME = 1203;


	public static final int S_GAME_NOT_STARTED_YET = 1204;



	//
	// Oyun iptal edildi
	//
	public static final int S_GAME_CANCELLED = 1205;






	//
	// Oyun bitti
	//
	public static final int S_GAME_OVER = 1206;



	//
	// Oyun iptal edilebilr
	//
	public static final int S_GAME_CAN_BE_CANCELLED = 1207;







	//
	// Oyundan hazif edildin
	//
	public static final int S_AUTO_PLAYER_TIMEOUT = 1220;





	public static final int S_PLAYER_IDLE_TIMEOUT = 1221;


	//
	// Otomatikten cikip masaya geri dondun
	//
	public static final int S_PLAYER_RETURNED_TABLE = 1222;














	//
	// Skor gonderildi
	//
	public static final int S_PLAYER_SCORES = 1230;




	//
	// Score lar post ediliyor
	//
	public static final int S_PLAYER_POST_SCORES = 1231;


	//
	// Spectator datasi
	//
	public static final int S_SPECTATORS_DATA = 1232;



	//
	// Oyuncu istifa etti
	//
	public static final int S_PLAYER_RESIGNED_GAME = 1250;


	public static final int S_PLAYER_VOTED_TO_UNRATE_GAME = 1251;

	public static final int S_GAME_UNRATED_BY_VOTE_TO_UNRATE    = 1252;




	public static final int S_PLAYER_VOTED_TO_BOOT  = 1253;



	//
	// Oyuncu oyundan tekme atildi
	//
	public static final int S_PLAYER_KICKED_BY_VOTE_TO_BOOT  = 1254;



	public static final int S_DEAL_TILES    = 1651;

	public static final int S_LAY_TURN    = 1652;

	//
	// Server player layed a tile
	//
	public static final int S_PLAYER_LAYED_TILE   = 1653;

	public static final int S_CLIENT_GOT_TILE   = 1654;


	//
	// Signal hak tanindi
	//
	public static final int S_SIGNAL_ALLOWED   = 1655;
	public static final int S_CLIENT_SIGNALED   = 1656;

	public static final int S_SEND_SIGNAL_2_SPECTATOR   = 1657;

	public static final int S_PLAYER_MADE_OKEY = 1658;

	public static final int S_DRAW = 1659;

	public static final int S_YOUR_HAND = 1660;

	public static final int S_TILES_ON_TABLE = 1661;




	public static final int PLAYER_JOIN_LOBBY     = 1701;

	//
	// Oyuncuyu lobby ye geri getir
	//
	public static final int PLAYER_RESUME_LOBBY  = 1702;


	//
	// Oyuncuyu oyuna  geri getir
	//
	public static final int PLAYER_RESUME_GAME = 1703;


	//
	// Oyuncuyu oyunu izlemeye baslat
	//
	public static final int PLAYER_WATCH_GAME = 1704;


	public static final int AUTO_PLAYER_TIMEOUT = 1705;


	//
	// Otopilttan devraliyoruz
	//
	public static final int REPLACE_PLAYER = 1706;


	//
	// Server oyuncuyu disconnect etti idle
	//
	public static final int PLAYER_IDLE_TIMEOUT = 1707;

	//
	// Server oyuncuyu spectator olarak mevcut oyuna join etti
	//
	public static final int SPECTATOR_RESUME_GAME = 1708;


	public static final int SEND_MUTE_LIST = 1709;


	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Admin Operations
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int FIND_NEW_TABLE_OPERATOR = 1710;
	public static final int ADMIN_KICK_PLAYER = 1721;
	public static final int ADMIN_ADD_PLAYER_2_TABLE = 1722;
	public static final int ADMIN_ADD_SPECTATOR_2_TABLE = 1723;








	public static final int PLAYER_ACCEPT_INVITE = 1750;

	//
	// Table owner kisiyi kickledi
	//
	public static final int PRIVATE_T_OWNER_KICK_PLAYER    = 1751;



	//
	// Yeni operator secildi
	//
	public static final int S_OPERATOR_CHANGED           = 1800;


	//
	// Oyun operatoru oyunu basaltiyor
	//
	public static final int S_OPERATOR_NEW_GAME          = 1801;


	//
	// Oyun operatoru oyun ayarlarini degistirdi
	//
	public static final int S_OPERATOR_NEW_TABLE_OPTIONS = 1802;


	//
	// Oyun operatoru seni tabloya davet etti
	//
	public static final int S_OPERATOR_INVITED_YOU      = 1803;


	//
	// Oyun daveti icin gelen tablo id cevabi
	//
	public static final int S_OPERATOR_INVITE_RESPONSE  = 1804;




	//
	// Oyun operatoru gozlemciyi tablodan kickledi
	//
	public static final int S_OPERATOR_KICKED_SPECTATOR  = 1805;



	public static final int S_OPERATOR_KICKED_YOU  = 1805;


	//
	// Oyun operatoru daveti reddetti
	//
	public static final int S_OPERATOR_INVITATION_DECLINED = 1806;

	//
	// Davet geçersiz
	//
	public static final int S_INVALID_INVITATION = 1807;





	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Private table operator messages
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////


	//
	// oyun operatoru bir oyuncuyu oyundan atti
	//
	public static final int S_PRIVATE_T_OWNER_KICKED_PLAYER    = 1850;

	//
	// oyun operatoru bir seyirci tekme attı
	//
	public static final int S_PRIVATE_T_OWNER_KICKED_SPECTATOR = 1851;

	//
	// Oyun operatoru sizi tekme attı
	//
	public static final int S_PRIVATE_T_OWNER_KICKED_YOU       = 1852;


	//
	// Komut cevabı
	//
	public static final int S_COMMAND_RESPONSE          = 1900;

	//
	// Sorun anlaşılmadı
	//
	public static final byte COMMAND_UNKNOWN              = 0;

	//
	// Komut kabul edildi
	//
	public static final byte COMMAND_ACCEPTED             = 1;

	//
	// Bilinmeyen secenek
	//
	public static final byte COMMAND_UNKNOWN_OPTION       = 2;

	//
	// Illegal olumsuz secenek
	//
	public static final byte COMMAND_ILLEGAL_OPTION       = 3;

	//
	// Eksik secenek
	//
	public static final byte COMMAND_MISSING_OPTION       = 4;

	//
	// kullanici bulunamadı
	//
	public static final byte COMMAND_USER_NOT_FOUND       = 5;


	//
	// Tablo bulunamadı
	//
	public static final byte COMMAND_TABLE_NOT_FOUND      = 6;


	//
	// Lobby bulunamadı
	//
	public static final byte COMMAND_LOBBY_NOT_FOUND      = 7;







	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Admin kick messages
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////


	public static final int S_ADMIN_KICKED_PLAYER_LOBBY = 1950;
	public static final int S_ADMIN_KICKED_PLAYER_TABLE = 1951;
	public static final int S_ADMIN_KICKED_SPECTATOR_TABLE = 1952;
	public static final int S_ADMIN_KICKED_YOU_FROM_LOBBY = 1953;
	public static final int S_ADMIN_KICKED_YOU_FROM_TABLE = 1954;






	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Admin messages
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////


	//
	// Admin un table chat lari
	//
	public static final int S_ADMIN_CHAT_TABLE = 2001;

	//
	// Admin un Lobby suna
	//
	public static final int S_ADMIN_CHAT_LOBBY = 2002;

	public static final int S_ADMIN_CHAT_PRIVATE = 2003;

	//
	// Admin en oda sesine
	//
	public static final int S_ADMIN_CHAT_ROOM = 2004;


	//
	// client yu kapa update ornegi ver
	//
	public static final int S_ADMIN_UPDATE_CLIENT = 2010;

	//
	// adminin tarayici acmasi icin gonderilen url adresi
	//
	public static final int S_ADMIN_OPEN_SPAN_BROWSER = 2020;


	//
	// Client a windows kapatmalisın komutu
	//
	public static final int S_ADMIN_SHUTDOWN_WINDOWS = 2021;



	//
	// Seçili gizli insan lobby de
	//
	public static final int S_ADMIN_MONITORED_PLAYER_ENTERED = 2025;

	//
	// I got complain 
	//
	public static final int S_ADMIN_COMPLAIN_RECEIVED = 2026;





	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Client requests
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int C_LOGIN = 3003;

	public static final int C_NICKNAME_INSERT = 3004;

	//
	// Nicknameyi degistir istiyorsun
	//
	public static final int C_NICKNAME_CHANGE = 3005;

	//
	// Nicknameyi sil
	//
	public static final int C_NICKNAME_DELETE = 3006;

	//
	// Nicknameyi sectin
	//
	public static final int C_NICKNAME_SELECT = 3007;




	//
	// lobby joini istiyorsun
	//
	public static final int C_JOIN_LOBBY_REQUEST = 3008;



	//
	// Lobby listesi ver
	//
	public static final int C_LIST_LOBBY = 3009;




	//
	// Lobbyde suna konus
	//
	public static final int C_CHAT_LOBBY = 3010;


	//
	// Table suna konus
	//
	public static final int C_CHAT_TABLE = 3011;


	//
	// Odada sohbet et
	//
	public static final int C_CHAT_ROOM = 3012;


	//
	// Private sohbet et
	//
	public static final int C_CHAT_PRIVATE = 3013;


	//
	// Diger client ile ilgili sikayet et
	//
	public static final int C_COMPLAIN_2_ADMIN = 3014;


	//
	// Oyuncuyu sustur
	//
	public static final int C_MUTE_PLAYER = 3015;


	//
	// Oyuncuyu konustur
	//
	public static final int C_UNMUTE_PLAYER = 3016;


	//
	// player finde
	//
	public static final int C_FIND_PLAYER = 3017;


	public static final int C_CHAT_SWEAR = 3018;

	//
	// Hakaretler nerden geldi
	//
	public static final byte SWEAR_LOBBY = 1;
	public static final byte SWEAR_TABLE = 2;
	public static final byte SWEAR_PRIVATE = 3;


	public static final int C_VOTE_TO_BOOT = 3020;


	//
	// Oyyuncu resmi degisti
	//
	public static final int C_PLAYER_IMAGE_CHANGED = 3021;

	//
	// Oyyuncu genel optionlari degistirdi
	//
	public static final int C_GENERAL_OPTIONS_CHANGED = 3022;

	//
	// Oyun optionlari degisti
	//
	public static final int C_GAME_OPTIONS_CHANGED = 3023;


	//
	// Private chat i engelledin
	//
	public static final int C_DENY_CHAT_PRIVATE = 3024;




	public static final int C_CONTEST_JOIN = 3030;

	//
	// Contesti terk ettin
	//
	public static final int C_CONTEST_LEFT = 3031;


	//
	// Contest sorusunu yanıtladin
	//
	public static final int C_CONTEST_QUESTION_ANSWER = 3032;



	//
	// Contest soru ekle
	//
	public static final int C_CONTEST_ADD_NEW_QUESTION = 3033;







	//
	// Tablo yarat tusuna bastin
	//
	public static final int C_CREATE_TABLE = 3101;


	//
	// tabloya katilmak istiyorsun
	//
	public static final int C_JOIN_TABLE = 3102;


	//
	// Tabloyu terk ediyorsun
	//
	public static final int C_LEAVE_TABLE = 3103;


	//
	// Tabloyu gozlemliyorsun
	//
	public static final int C_WATCH_TABLE = 3104;


	//
	// Tabloya geri dön
	//
	public static final int C_RETURN_TABLE = 3105;


	public static final int C_INVITE_RESPONSE = 3106;
	public static final byte INVITE_ACCEPTED = 1;
	public static final byte INVITE_REJECTED = 2;
	public static final byte INVITE_REJECTED_AUTO = 3;





	//
	// Oyundan istifa et
	//
	public static final int C_RESIGN_GAME = 3120;

	//
	// Az once yaptığım oyun rate edilmesin
	//
	public static final int C_VOTE_TO_UNRATE_GAME = 3121;

	public static final int C_SIT_TABLE = 3122;

	public static final int C_STANDUP_TABLE = 3123;

	public static final int C_JOIN_TABLE_END       = 3124;
	public static final int C_WATCH_TABLE_END      = 3125;
	public static final int C_RESUME_TABLE_END     = 3126;
	public static final int C_SPECTATOR_RESUME_TABLE_END = 3127;


	public static final int C_MESSAGE = 3128;




	//
	// Klientmiz browser u kapatiyor
	//
	public static final int C_BROWSER_CLOSED      = 3200;







	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Table operator messages
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int C_OPERATOR_NEW_GAME          = 3300;



	//
	// Oyun operatoru oyun ayarlarini degistirdi
	//
	public static final int C_OPERATOR_NEW_TABLE_OPTIONS = 3301;


	//
	// Oyun operatoru oyuncu davet etti
	//
	public static final int C_OPERATOR_INVITE_PLAYER = 3302;


	//
	// oyun operatoru gozlemci kick etti
	//
	public static final int C_OPERATOR_KICK_SPECTATOR = 3303;


	//
	// Komut gonder
	//
	public static final int C_SEND_COMMAND = 3400;





	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//    Okey rpc implementations
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	//
	// Tas dizdin
	//
	public static final int C_LAY_TILE = 3901;

	//
	// I signaled
	//
	public static final int C_HAVE_SIGNAL       = 3902;

	//
	// new tile request from client
	//
	public static final int C_GET_TILE       = 3903;

	public static final byte FROM_CENTER         = 0;
	public static final byte FROM_RIGHT         = 1;

	//
	// You made okey
	//
	public static final int C_OKEY            = 3904;


	public static final byte NORMAL	  = 0;
	public static final byte OKEY             = 1;
	public static final byte TWIST	      = 2;
	public static final byte TWIST_OKEY       = 3;        


	/**
	 * The int payload; after setInt grows it to index+5 its length can exceed intCount, so
	 * intCount, not the array length, marks the used part.
	 */
	private int[] intArray;
	private int intCount;

	/**
	 * The byte payload, written raw with no bitmap; as with ints, byteCount and not the length
	 * bounds the used part.
	 */
	private byte[] byteArray;
	private int byteCount;

	/**
	 * The string payload; null entries are allowed and travel as a cleared bit in the presence
	 * bitmap, coming back as null.
	 */
	private String[] stringArray;
	private int stringCount;

	/**
	 * Staging buffer for one group of eight ints, needed because the group's bitmap is written
	 * before its bytes; 40 bytes covers eight ints at the five-byte worst case, a marker plus four
	 * bytes.
	 */
	private byte[] tempBytes = new byte[40];
	/**
	 * Scratch bitmap shared by both loops in writeDataContents and reset per group; since it is a
	 * field, two threads must not write the same event at the same time.
	 */
	private BitSet bitset = new BitSet(8);
	/**
	 * Never set anywhere, so and-ing another set with it clears every bit.
	 */
	private BitSet clear = new BitSet(8);

	/**
	 * Stores the counts and array references as given; each array must hold at least its count of
	 * entries, because writeDataContents indexes up to the count.
	 */
	public NithEvent(int et, int des,
			byte intCount, int[] intArray,
			byte byteCount, byte[] byteArray,
			byte stringCount, String[] stringArray) {

		super(et, des);
		this.intCount = intCount;
		this.intArray = intArray;
		this.byteCount = byteCount;
		this.byteArray = byteArray;
		this.stringCount = stringCount;
		this.stringArray = stringArray;
	}

	/**
	 * Starts with an empty payload; the arrays are created by the first setInt, setByte or
	 * setString.
	 */
	public NithEvent(int et, int des) {
		super(et, des);
		intCount = 0;
		intArray = null;  
		byteCount = 0;
		byteArray = null;
		stringCount = 0;
		stringArray = null;
	}

	/**
	 * Passes 0 as the second GameEvent argument.
	 */
	public NithEvent(int et) {
		this(et, 0);
	}

	/**
	 * Uses 0 for both GameEvent arguments, giving an empty event to be filled by readDataContents
	 * or the setters.
	 */
	public NithEvent() {
		this(0);
	}

	/**
	 * Emits the header, then the ints, the raw bytes and the strings, in that order, and
	 * readDataContents consumes exactly this layout.
	 */
	protected void writeDataContents(DataOutputStream dos) throws IOException {

		// Counts must stay in 0..127. An extension byte is read back with the signed readByte, so
		// 200 goes out as 0xC8, comes back as -56, and the reader throws "Invalid intCount". This
		// check only prints, and writing continues.
		if (intCount > 127 || byteCount > 127 || stringCount > 127) {
			System.out.println("Errror: Max value exceeded. intCount: " + intCount + ", booleanCount: " + byteCount + ", stringCount: " + stringCount);
		}

		// Writing counts
		dos.writeByte(counts2Byte(intCount, byteCount, stringCount));
		// A header field at its cap of 7 (ints, bytes) or 3 (strings) means the real count follows
		// in its own byte, in int, byte, string order. For example 9 ints, 2 bytes and no strings
		// give header 0x17 and then the byte 9.
		if (intCount >= 7) dos.writeByte(intCount);
		if (byteCount >= 7) dos.writeByte(byteCount);
		if (stringCount >= 3) dos.writeByte(stringCount);

		// Writing intArray
		int index = 0; //index in tempBytes
		int k;
		for (int i = 0; i < intCount; i++) {
			k = i % 8;

			// Clear the bitset
			if (k == 0) {
				// Clears the bitmap at the start of each group of eight ints.
				bitset.and(clear);
			} 

			// Writing each integer
			if (intArray[i] >= -128 && intArray[i] <= 127 && intArray[i] != (byte) 0x95) {
				tempBytes[index++] = (byte) intArray[i];
			}  else if (intArray[i] >= -32768 && intArray[i] <= 32767) {
				// A set bit k marks a two-byte big-endian short; 300 sets the bit and writes 0x01
				// 0x2C.
				bitset.set(k);
				tempBytes[index++] = (byte) ((intArray[i] >>> 8) & 0xff);
				tempBytes[index++] = (byte) ((intArray[i] >>> 0) & 0xff);
			} else {
				// Wider values go out as the marker 0x95 plus four big-endian bytes with bit k
				// left clear, so 70000 becomes 95 00 01 11 70. The reader meets the marker where
				// it expects a single byte and then reads an int.
				tempBytes[index++] = (byte) 0x95;
				tempBytes[index++] = (byte) ((intArray[i] >>> 24) & 0xff);
				tempBytes[index++] = (byte) ((intArray[i] >>> 16) & 0xff);
				tempBytes[index++] = (byte) ((intArray[i] >>> 8) & 0xff);
				tempBytes[index++] = (byte) ((intArray[i] >>> 0) & 0xff);
			}

			// Writing tempBytes
			if (k == 7 || i == intCount - 1) {
				dos.writeByte(bitSet2Byte(bitset));
				dos.write(tempBytes, 0, index);
				index = 0;
			} 

		}

		// Writing byteArray
		for (int i = 0; i < byteCount; i++) {
			dos.writeByte(byteArray[i]);
		}

		// Writing stringArray
		for (int i = 0; i < stringCount; i++) {
			// Before each group of up to eight strings, writes a presence bitmap with bit k-i set
			// for each non-null string. Null strings write nothing after it.
			if (i % 8 == 0) {
				bitset.and(clear);
				for (k = i; k < i + 8 && k < stringCount; k++) {
					if (stringArray[k] != null) {
						bitset.set(k - i);
					}
				}
				dos.writeByte(bitSet2Byte(bitset));
			} 
			if (stringArray[i] != null) {
				// writeUTF prefixes a two-byte length and writes modified UTF-8; it throws
				// UTFDataFormatException if the encoding exceeds 65535 bytes.
				dos.writeUTF(stringArray[i]);
			} 
		}


	}

	/**
	 * Replaces all three lists from the stream, reading the layout writeDataContents produces. A
	 * truncated stream surfaces as the IOException thrown by DataInputStream.
	 */
	protected void readDataContents(DataInputStream dis) throws IOException {

		// Reading counts
		byte[] counts = byte2Counts(dis.readByte());
		// A field below its cap is the count itself. At the cap, the next byte is the count, read
		// signed, so a value above 127 arrives negative and hits the "Invalid" branch below.
		intCount = (counts[0] >= 7) ? dis.readByte() : counts[0];
		byteCount = (counts[1] >= 7) ? dis.readByte() : counts[1];
		stringCount = (counts[2] >= 3) ? dis.readByte() : counts[2];

		// Reading intArray
		if (intCount > 0) {
			intArray = new int[intCount];
			BitSet bitset = null;
			for (int i = 0; i < intCount; i++) {
				int k = i % 8;

				if (k == 0) {
					// Each group of eight ints starts with its size bitmap, read just before the
					// group's first int.
					bitset = byte2BitSet(dis.readByte());
				}  

				// A clear bit means one signed byte, unless it is the 0x95 marker, in which case
				// the next four bytes are the int. A set bit means a signed big-endian short.
				if (!bitset.get(k)) {
					byte b = dis.readByte();
					if (b != (byte) 0x95) {
						intArray[i] = b;
					} else {
						intArray[i] = dis.readInt();
					}
				} else {
					intArray[i] = dis.readShort();
				}

			}
		} else if (intCount != 0) {
			// A negative count can only come from an extension byte above 127.
			throw new IOException("Invalid intCount");
		} else {
			// A zero count leaves the list null; the getters still work, since any non-negative
			// index is at or past the count and returns the default.
			intArray = null;
		}

		// Reading byteArray
		if (byteCount > 0) {
			// Bytes are read one each, matching the raw loop on the writing side.
			byteArray = new byte[byteCount];
			for (int i = 0; i < byteCount; i++) {
				byteArray[i] = dis.readByte();
			}
		} else if (byteCount != 0) {
			throw new IOException("Invalid byteCount");
		} else {
			byteArray = null;
		}

		// Reading stringArray
		if (stringCount > 0) {
			stringArray = new String[stringCount];
			BitSet bitset = null;
			for (int i = 0; i < stringCount; i++) {
				int k = i % 8;

				if (k == 0) {
					// Each group of eight strings starts with its presence bitmap; a cleared bit
					// yields null without reading anything.
					bitset = byte2BitSet(dis.readByte());
				} 
				if (bitset.get(k)) {
					stringArray[i] = dis.readUTF();
				} else {
					stringArray[i] = null;
				}
			}
		} else if (stringCount != 0) {
			throw new IOException("Invalid stringCount");
		} else {
			stringArray = null;
		}


	}


	/**
	 * Unpacks many events stored back to back in one byte array. lead 6 holds S_PLAYER_DATA
	 * records and lead 7 holds S_TABLE_DATA records. The array must end exactly on a record
	 * boundary, otherwise indexing past its end throws ArrayIndexOutOfBoundsException.
	 */
	protected GameEvent[] readZipedDataContents(byte[] dataArray, byte lead) throws IOException {      
		// Records are gathered in a Vector and copied into an array at the end, because their
		// number is known only after the whole input has been walked.
		Vector events = new Vector();
		int offset = 0;

		while (offset < dataArray.length) {
			// Player record: one size bitmap byte, seven ints, two raw bytes, then a nickname with
			// a two-byte length prefix.
			if (lead == LEAD_BYTE_OKEY_PLAYERS_DATA){
				NithEvent ne = new NithEvent(S_PLAYER_DATA, 0);

				// Int count always 7
				ne.intCount = 7; 
				ne.intArray = new int[ne.intCount];        
				BitSet bitset = NithEvent.byte2BitSet(dataArray[offset++]);
				for (int i = 0; i < ne.intCount; i++) {
					// A set bit means a two-byte short. A clear bit means four bytes for ints 0
					// and 1 and one signed byte for ints 2–6. With bitmap 0x04 the ints take
					// 4+4+2+1+1+1+1 = 14 bytes.
					if (bitset.get(i)) {
						ne.intArray[i] = readShort(dataArray, offset);
						offset += 2;
					} else if (i == 0 || i == 1) {
						ne.intArray[i] = readInt(dataArray, offset);
						offset += 4;
					} else {
						ne.intArray[i] = dataArray[offset++];
					}
				}

				ne.byteCount = 2;
				ne.byteArray = new byte[ne.byteCount];
				ne.byteArray[0] = dataArray[offset++];
				ne.byteArray[1] = dataArray[offset++];

				// Player nickname
				ne.stringCount = 1;
				ne.stringArray = new String[ne.stringCount];
				Object[] myString = readMyUTF(dataArray, offset);
				ne.stringArray[0] = (String) myString[0];
				// Skips the two length bytes plus utflen bytes; readMyUTF returns only utflen.
				offset += ((Integer) myString[1]).intValue() + 2;
				events.addElement(ne);

			} else if(lead == LEAD_BYTE_OKEY_TABLES_DATA) {
				// Table record: bitmap A, table id, optional name, watchable byte, optional two
				// option shorts, bitmap B, seat bitmap, seats, and an optional spectator list.
				NithEvent ne = new NithEvent(S_TABLE_DATA, 0);

				// Reading bitset and table id
				BitSet bitset = byte2BitSet(dataArray[offset++]);
				// Bit 0 of bitmap A picks a short over a single signed byte for the id. The first
				// setInt creates a five-slot int array with intCount 1.
				if (bitset.get(0)) {
					ne.setInt(0, readShort(dataArray, offset));
					offset += 2;
				} else {
					ne.setInt(0, dataArray[offset++]);
				}

				// Reading table name
				if (bitset.get(1)) {
					// Without bit 1 there is no name and stringCount stays 0, so getString(0)
					// returns null.
					ne.stringCount = 1;
					ne.stringArray = new String[ne.stringCount];
					Object[] myString = readMyUTF(dataArray, offset);
					ne.stringArray[0] = (String) myString[0];
					offset += ((Integer) myString[1]).intValue() + 2;
				}

				// Reading table attributes
				ne.byteCount = 5;
				ne.byteArray = new byte[ne.byteCount];

				// Is table watchable
				ne.byteArray[0] = dataArray[offset++];

				// Next free int slot. Seats land in ints 1–4 without game options and in ints 3–6
				// with them, and spectators follow the last seat slot.
				int myIntIndex = 1;
				//Game option
				if (bitset.get(2)) {
					// Bit 2 adds two big-endian shorts, stored as ints 1 and 2.
					ne.setInt(myIntIndex++, readShort(dataArray, offset));
					ne.setInt(myIntIndex++, readShort(dataArray, offset + 2));
					offset = offset + 4;
				}

				// Packed flags
				byte b1 = Bitwise.booleans2Bits(bitset.get(3), bitset.get(4), bitset.get(5), bitset.get(6), bitset.get(7));
				ne.byteArray[1] = b1;

				// Bitmap B: bits 0–4 go into byteArray[2] and bits 5–7 into byteArray[3]. Bit 5
				// also says whether a spectator list ends the record.
				bitset = NithEvent.byte2BitSet(dataArray[offset++]);
				byte b2 = Bitwise.booleans2Bits(bitset.get(0), bitset.get(1), bitset.get(2), bitset.get(3), bitset.get(4));
				ne.byteArray[2] = b2;
				byte b3 = Bitwise.booleans2Bits(bitset.get(5), bitset.get(6), bitset.get(7));
				ne.byteArray[3] = b3;
				boolean spectator = bitset.get(5);

				// Reading player positions
				bitset = NithEvent.byte2BitSet(dataArray[offset++]);

				// Reading player states and modes
				for (byte i = 0; i < 4; i++) {
					if(bitset.get(i * 2)) {
						if (bitset.get((i * 2) + 1)) {
							ne.setInt(myIntIndex, readShort(dataArray, offset));
							offset = offset + 2;
						} else {
							ne.setInt(myIntIndex, readInt(dataArray, offset));
							offset = offset + 4;
						}
					}
					// Advances even for an empty seat, so each seat keeps a fixed slot. A slot
					// never set reads as 0 through getInt, whether it lies inside intCount or past
					// it.
					myIntIndex++;
				}

				//Spectators 
				if(spectator) {
					// Spectator count byte; then, for each group of eight spectators, a bitmap
					// where a set bit means a short id and a clear bit a four-byte int.
					ne.byteArray[4] = dataArray[offset++];
					for(int i = 0; i < ne.byteArray[4]; i++) {
						int k = i % 8;
						if (k == 0) {
							bitset = byte2BitSet(dataArray[offset++]);
						}  

						if (bitset.get(k)) {
							ne.setInt(myIntIndex++, readShort(dataArray, offset));
							offset += 2;
						} else {
							ne.setInt(myIntIndex++, readInt(dataArray, offset));
							offset += 4;
						}
					}
				} else {
					// With no spectator list, byteArray[4] is 0, so readers can loop on it either
					// way.
					ne.byteArray[4] = 0;
				}
				events.addElement(ne);
			}
		}

		// Copies the Vector into the typed array the caller receives; an empty input gives an
		// empty array.
		GameEvent[] ges = new GameEvent[events.size()];
		for (int i = 0; i < ges.length; i++) {
			ges[i] = (GameEvent) events.elementAt(i);
		}
		return ges;
	}

	/**
	 * Builds a big-endian int from four unsigned bytes. 00 01 11 70 gives 70000, and FF FF FF FF
	 * wraps to -1.
	 */
	private int readInt(byte[] b, int index) {
		return (read(b, index++) << 24) + (read(b, index++) << 16) + (read(b, index++) << 8) + (read(b, index++) << 0);
	}

	/**
	 * Joins two unsigned bytes big-endian, then casts to short to restore the sign: FF FE sums to
	 * 65534 and becomes -2.
	 */
	private short readShort(byte[] b, int index) {
		return (short) ((read(b, index++) << 8) + (read(b, index++) << 0));
	}

	/**
	 * Maps a signed byte to 0..255, e.g. -1 to 255, so shifting it left in readInt and readShort
	 * spreads no sign bits.
	 */
	private final int read(byte[] b, int index) {
		int k = b[index];
		if (k < 0) {
			return 256 + k;
		} else 
			return k;
	}

	/**
	 * The same 0..255 mapping for a byte already widened to int.
	 */
	private final int read(int k) {
		if (k < 0) {
			return 256 + k;
		} else 
			return k;
	}    


	// Decodes a length-prefixed modified UTF-8 string; returns the string and its byte length
	private final Object[] readMyUTF(byte[] array, int offset) throws UTFDataFormatException {

		int index = offset;
		int c, char2, char3;
		int count = 0;
		int strlen = 0;

		// The two-byte prefix is the length in bytes, not chars. Sizing str by it is enough,
		// because every char takes at least one byte.
		int utflen = (read(array[index++]) << 8) + (read(array[index++]) << 0);
		char str[] = new char[utflen];

		// count walks the encoded bytes after the prefix, and strlen counts the chars produced.
		while (count < utflen) {
			c = array[index + count] & 0xff;
			// The top four bits pick the form: 0–7 is one byte, 12–13 two, 14 three. A
			// continuation byte (8–11) or 15 as a lead byte is rejected, matching the modified
			// UTF-8 read by DataInputStream.readUTF.
			switch (c >> 4) {
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
				/* 0xxxxxxx*/
				count++;
				str[strlen++] = (char)c;
				break;
			case 12: case 13:
				/* 110x xxxx   10xx xxxx*/
				count += 2;
				// The whole sequence must fit inside the declared length before its trailing byte
				// is read.
				if (count > utflen)
					throw new UTFDataFormatException();
				char2 = array[index + count - 1];
				if ((char2 & 0xC0) != 0x80)
					throw new UTFDataFormatException();
				// For example C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
				str[strlen++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
				break;
			case 14:
				/* 1110 xxxx  10xx xxxx  10xx xxxx*/
				count += 3;
				if (count > utflen)
					throw new UTFDataFormatException();

				char2 = array[index + count - 2];
				char3 = array[index + count - 1];
				if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
					throw new UTFDataFormatException();
				// Four bits from the lead byte and six from each continuation byte make one 16-bit
				// char.
				str[strlen++] = (char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
				break;
			default:
				/* 10xx xxxx,  1111 xxxx */
				throw new UTFDataFormatException();
			}
		}

		index += utflen;

		// Returns the decoded string and the encoded byte length, boxed together, for the caller
		// to advance its offset.
		return new Object[] { new String(str, 0, strlen), new Integer(utflen) };
	}


	//Converts a bitset to Byte
	public static final byte bitSet2Byte(BitSet bitSet) {
		byte k = 0;
		for (int i = 0; i < 8; i++) {
			if (bitSet.get(i)) 
				k |= (1 << i);
		}
		return k;

	}

	/**
	 * Prints bit 0 first, the reverse of usual binary notation: 0x03 prints as 11000000.
	 */
	public static final void  printBitSet(BitSet bitSet) {
		for (int i = 0; i < 8; i++) {
			System.out.print(bitSet.get(i) ? "1" : "0");
		}
		System.out.println();
	}

	/**
	 * The inverse of bitSet2Byte: bit i of b becomes bit i of a new eight-bit set.
	 */
	public static final BitSet byte2BitSet(byte b) {
		BitSet bitSet = new BitSet(8);

		byte mask = 0;
		for (int i = 0; i < 8; i++) {
			// b is masked after int promotion; for bit 7 a negative byte yields -128 after the
			// cast, which is non-zero, so bit 7 is set.
			mask = (byte) (b & (1 << i));
			if (mask != 0) {

				bitSet.set(i);
			}
		}

		return bitSet;

	}

	/**
	 * Packs ints into bits 0–2, bytes into bits 3–5 and strings into bits 6–7, each capped at its
	 * all-ones value (7, 7, 3), which tells the reader to take that count from a following byte. 3
	 * ints, 2 bytes and 1 string give 3 | 16 | 64 = 0x53.
	 */
	public static final byte counts2Byte(int intCount, int byteCount, int stringCount) {

		byte k;

		if (intCount < 7) {
			k = (byte) intCount;
		} else {
			k = (byte) 7;
		}

		if (byteCount < 7) {
			k |= ((byte) byteCount) << 3;
		} else {
			k |= (byte) 0x38;
		}

		if (stringCount < 3) {
			k |= ((byte) stringCount) << 6;
		} else {
			k |= (byte) 0xC0;
		}

		return k;

	}

	/**
	 * Splits the header into its three fields. Masking after int promotion keeps each field
	 * non-negative, so a negative header with bits 6–7 set still yields a string field of 3.
	 */
	public static final byte[] byte2Counts(byte k) {

		byte[] counts = new byte[3];
		counts[0] = (byte) (k & 7);
		counts[1] =  (byte) ((k & 0x38) >> 3);
		counts[2] = (byte) ((k & 0xC0) >> 6);
		return counts;
	}

	/**
	 * Empties the payload after the base class clears its own state, leaving the same empty state
	 * as the two-argument constructor.
	 */
	public void clear() {
		super.clear();
		intCount = 0;
		intArray = null;
		byteCount = 0;
		byteArray = null;
		stringCount = 0;
		stringArray = null;
	}

	public final int getIntCount() {
		return intCount;
	}


	public final int getByteCount() {
		return byteCount;
	}

	public final int getStringCount() {
		return stringCount;
	}

	/**
	 * Grows the array to index+5 when index is past its end, copying only the first intCount
	 * values, and lifts intCount to index+1, so skipped slots read as 0. On an empty event,
	 * setInt(2, 9) makes an int[7], and getIntCount becomes 3 with ints 0 and 1 at 0.
	 */
	public final void setInt(int index, int value) {
		if (intArray == null || index >= intArray.length) {
			int temp[] = new int[index + 5];
			if (intArray != null) {
				try {
					System.arraycopy(intArray, 0,
							temp, 0, intCount);
				} catch (ArrayIndexOutOfBoundsException aioobe) {
				} catch (ArrayStoreException ase) {
				}
			}
			intArray = temp;
		}

		// A negative index throws ArrayIndexOutOfBoundsException here.
		intArray[index] = value;
		if (index >= intCount) {
			intCount = index + 1;
		}
	}

	/**
	 * Grows and counts the same way as setInt, but for the raw byte list.
	 */
	public final void setByte(int index, byte value) {
		if (byteArray == null || index >= byteArray.length) {
			byte temp[] = new byte[index + 5];
			if (byteArray != null) {
				try { 
					System.arraycopy(byteArray, 0,
							temp, 0, byteCount);
				} catch (ArrayIndexOutOfBoundsException aioobe) {
				} catch (ArrayStoreException ase) {
				}
			}
			byteArray = temp;
		}

		byteArray[index] = value;
		if (index >= byteCount) {
			byteCount = index + 1;
		}

	}

	/**
	 * Keeps the low eight bits, so 300 is stored as 44. Exceptions such as one from a negative
	 * index are printed rather than thrown.
	 */
	public final void setByte(int index, int value) {
		try {
			setByte(index, (byte) value);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Stores true as 1 and false as 0, the form that getByte(index, dummyBoolean) reads back.
	 */
	public final void setByte(int index, boolean value) {
		try {
			setByte(index, value ? (byte) 1 : (byte) 0);
		} catch (Exception e) {
			System.out.println(e);
		}
	}    


	/**
	 * Grows and counts like setInt. A null value is allowed and goes out as a cleared bit in the
	 * string presence bitmap.
	 */
	public final void setString(int index, String value) {
		if (stringArray == null || index >= stringArray.length) {
			String temp[] = new String[index + 5];
			if (stringArray != null) {
				try {
					System.arraycopy(stringArray, 0,
							temp, 0, stringCount);
				} catch (ArrayIndexOutOfBoundsException aioobe) {
				} catch (ArrayStoreException ase) {
				}
			}
			for (int i = stringCount; i < temp.length; i++) {
				temp[i] = null;
			}
			stringArray = temp;
		}

		stringArray[index] = value;
		if (index >= stringCount) {
			stringCount = index + 1;
		}

	}

	/**
	 * Past intCount it returns 0, so a missing int and a real 0 look the same. A negative index
	 * throws.
	 */
	public final int getInt(int index) {
		if (index >= intCount) {
			return 0; 
		} else {
			return intArray[index];
		}
	}



	/**
	 * Past byteCount it returns 0, just as getInt does for ints.
	 */
	public final byte getByte(int index) {
		if (index >= byteCount) {
			return 0;
		} else {
			return byteArray[index];
		}
	}

	/**
	 * Only the stored value 1 counts as true, so 2 or -1 read as false. The boolean argument is
	 * not read; it only selects this overload.
	 */
	public final boolean getByte(int index,
			boolean dummyBoolean) {
		if (index >= byteCount) {
			return false;
		} else {
			if (byteArray[index] == 1) {
				return true;
			} else {
				return false;
			}
		}
	}



	/**
	 * Past stringCount it returns null, the same value an explicitly null string reads as.
	 */
	public final String getString(int index) {
		if (index >= stringCount) {
			return null; 
		} else {
			return stringArray[index];
		}
	}

	/**
	 * Appends strings, then ints, then bytes to the base text, each with its index on its own
	 * line.
	 */
	public String toString() {
		String s = super.toString();

		s += "\n  string count "+getStringCount();

		for (int i = 0; i < getStringCount(); i++) {
			s += "\n    "+i+" -> "+getString(i);
		}

		s += "\n  int count "+getIntCount();

		for (int i = 0; i < getIntCount(); i++) {
			s += "\n    "+i+" -> "+getInt(i);
		}

		s += "\n  byte count "+getByteCount();

		for (int i = 0; i < getByteCount(); i++) {
			s += "\n    "+i+" -> "+getByte(i);
		}
		return s;
	}

}
