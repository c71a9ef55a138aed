/*
 * Base sprite state: x runs along the floor, posY is depth and jumpHeight is height above it, and
 * screen y is world.baseY+world.areaBottom-posY-jumpHeight-frameHeight. Facing 'E' adds per-frame
 * offsets to x and facing 'W' subtracts them, mirroring each box. moveWithFrame applies a step,
 * then rebuilds the collision box, edges and attack points in that order from frameData. paint,
 * paintSprite and update are empty here for subclasses to override.
 */
package quavoria;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 运动精灵类
public class MovingSprite
{
	public static final byte TYPE_PLAYER = 0;
	public static final byte TYPE_MONSTER = 1;
	public static final byte TYPE_NPC = 2;
	public static final byte TYPE_ITEM = 3;
	public GameScreen world;
	static final int STATE_STILL = 0;
	static final int STATE_WALKING = 1;
	/**
	 * Only 'E' and 'W' are handled; any other value skips the horizontal updates and makes move
	 * change only animId.
	 */
	public char facing;//朝向，E-右，W-左
	public int targetIndex;//目标索引
	public int animStep;
	public byte frameIndex;
	public int x;
	public int posY;
	public int jumpHeight;
	public int frameWidth;
	public int frameHeight;
	public int spriteDepth;
	int phase;//阶段
	public int offsetX;
	public int offsetY;
	public int airTime;//滞空时间
	public int animId;//动画编号
	public int hitFlag;//碰撞标志
	public int hitboxRight,hitboxLeft,hitboxTop;//碰撞盒的右，左，上
	public Image image;
	public Image shadowImage;
	long lastUpdateTime;//上一次更新时间
	long startTime;//开始时间
	int centerX;//中心X
	int leftEdge;//左侧边缘
	int rightEdge;//右侧边缘
	int attackX1,attackX2,attackY1,attackY2;//攻击点X1,X2,Y1,Y2
	int boxLeft,boxTop,blockedLeft,blockedRight,boxRight,boxBottom,blockedUp,blockedDown;//碰撞盒左，上，阻塞左，阻塞右，右，下，阻塞上，阻塞下
	int hitLeft,hitTop,hitWidth,hitHeight;//命中盒左侧，上侧，宽度，高度
	/**
	 * 18 shorts per animId: 0-3 are attack x1, x2, y1, y2 offsets and 4-11 are the setCollisionBox
	 * arguments.
	 */
	short[] frameData;//帧数据
	//初始化对象
	public void reset()
	{
		// world, shadowImage, spriteDepth, frameData, centerX, the edges and the attack points
		// keep their old values.
		facing='E';
		targetIndex=-1;
		animStep=-1;
		frameIndex=-1;
		hitboxTop=0;
		hitboxRight=0;
		hitboxLeft=0;
		offsetY=0;
		offsetX=0;
		airTime=0;
		frameHeight=0;
		frameWidth=0;
		jumpHeight=0;
		posY=0;
		x=0;
		hitFlag=0;
		animId=0;
		image=null;
		blockedRight=0;
		blockedLeft=0;
		boxTop=0;
		boxLeft=0;
		blockedDown=0;
		blockedUp=0;
		boxBottom=0;
		boxRight=0;
		hitHeight=0;
		hitWidth=0;
		hitTop=0;
		hitLeft=0;
		phase=STATE_WALKING;
		lastUpdateTime=0;
		startTime=0;
	}
	//返回前X
	public int getFrontX()
	{
		// With x=100 and frameWidth 30: facing E gives front 130 and back 100; facing W gives
		// front 100 and back 70.
		return facing=='E'?x+frameWidth:x;
	}
	//返回后X
	public int getBackX()
	{
		return facing=='E'?x:x-frameWidth;
	}
	//更新边缘
	public void updateEdges()
	{
		if(facing=='E')
		{
			// With x=100, hitboxLeft 5 and hitboxRight 25: facing E gives edges 105..125 and
			// center 115; facing W gives 75..95 and center 85.
			centerX=x+hitboxLeft+(hitboxRight-hitboxLeft)/2;
			leftEdge=x+hitboxLeft;
			rightEdge=x+hitboxRight;
		}
		else
			if(facing=='W')
			{
				centerX=x-hitboxLeft-(hitboxRight-hitboxLeft)/2;
				leftEdge=x-hitboxRight;
				rightEdge=x-hitboxLeft;
			}
	}
	//更新攻击点
	public void updateAttackPoints()
	{
		// Needs frameData holding a row for animId; the y offsets count down from the frame's top
		// on screen.
		int index=animId*18;
		if(facing=='E')
		{
			attackX1=x+frameData[index];
			attackX2=x+frameData[index+1];
		}
		else
			if(facing=='W')
			{
				attackX1=x-frameData[index+1];
				attackX2=x-frameData[index];
			}
		attackY1=world.baseY+world.areaBottom-posY-jumpHeight-frameHeight+frameData[index+2];
		attackY2=world.baseY+world.areaBottom-posY-jumpHeight-frameHeight+frameData[index+3];
	}
	//撞到边缘
	public boolean hitsEdge(char direction,int spriteWidth)
	{
		// Uses leftEdge or rightEdge, so updateEdges must run first. True when the edge is past
		// the wall now or after shifting by spriteWidth, which is added facing E and subtracted
		// facing W.
		if(direction=='W')
		{
			if(facing=='E')
			{
				if(leftEdge<world.leftWall||leftEdge+spriteWidth<world.leftWall)
					return true;
			}
			else
				if(facing=='W')
				{
					if(leftEdge<world.leftWall||leftEdge-spriteWidth<world.leftWall)
						return true;
				}
		}
		else
			if(direction=='E')
			{
				if(facing=='E')
				{
					if(rightEdge>world.rightWall||rightEdge+spriteWidth>world.rightWall)
						return true;
				}
				else
					if(facing=='W')
					{
						if(rightEdge>world.rightWall||rightEdge-spriteWidth>world.rightWall)
							return true;
					}
			}
		return false;
	}
	//检查边缘，参数：方向，宽度，Y
	public boolean checkEdge(char direction,int spriteWidth,int posY)
	{
		// The posY argument is an offset added to this.posY; any direction other than E, S, N or W
		// gives false.
		boolean hit=false;
		switch (direction)
		{
			case 'E':
				hit=hitsEdge('E',spriteWidth);
				break;
			case 'S':
				if(this.posY+posY<world.minPosY)hit=true;
				break;
			case 'N':
				if(this.posY+posY>world.maxPosY)hit=true;
				break;
			case 'W':
				hit=hitsEdge('W',spriteWidth);
				break;
		}
		return hit;
	}
	//检查边界，参数：x,y
	public boolean inBounds(int x,int posY)
	{
		// All four limits are inclusive.
		if(x>=world.minX&&x<=world.maxX&&posY>=world.minPosY&&posY<=world.maxPosY)
			return true;
		return false;
	}
	//检查阻塞，参数：0-左右，1-上下
	public boolean isFree(int direction)
	{
		// Any direction other than 0 or 1 reports not free.
		if(direction==0)
		{
			if(blockedLeft==0&&blockedRight==0)
				return true;
		}
		else
			if(direction==1)
			{
				if(blockedUp==0&&blockedDown==0)
					return true;
			}
		return false;
	}
	//设置碰撞盒
	public void setCollisionBox(int boxLeft,int boxTop,int blockedLeft,int blockedRight,int boxRight,int boxBottom,int blockedup,int blockeddown)
	{
		// Vertical values are relative to world.areaBottom without world.baseY, which the attack
		// points include; the blocked values are stored as given for isFree.
		if(facing=='E')
		{
			this.boxLeft=x+boxLeft;
			this.boxTop=world.areaBottom-posY-jumpHeight-frameHeight+boxTop;
			this.blockedLeft=blockedLeft;
			this.blockedRight=blockedRight;
			this.boxRight=x+boxRight;
			this.boxBottom=world.areaBottom-posY-jumpHeight-frameHeight+boxBottom;
			this.blockedUp=blockedup;
			this.blockedDown=blockeddown;
		}
		else
			if(facing=='W')
			{
				this.boxLeft=x-boxLeft-blockedLeft;
				this.boxTop=world.areaBottom-posY-jumpHeight-frameHeight+boxTop;
				this.blockedLeft=blockedLeft;
				this.blockedRight=blockedRight;
				this.boxRight=x-boxRight-blockedup;
				this.boxBottom=world.areaBottom-posY-jumpHeight-frameHeight+boxBottom;
				this.blockedUp=blockedup;
				this.blockedDown=blockeddown;
			}
	}
	//设置命中盒
	public void setHitBox(int x,int posY,int width,int height)
	{
		// x=100, offset 10, width 20 gives 110..130 facing E and 70..90 facing W; the y argument
		// counts down from the frame top.
		if(facing=='E')
		{
			hitLeft=this.x+x;
			hitTop=world.areaBottom-this.posY-jumpHeight-frameHeight+posY;
			hitWidth=width;
			hitHeight=height;
		}
		else
			if(facing=='W')
			{
				hitLeft=this.x-x-width;
				hitTop=world.areaBottom-this.posY-jumpHeight-frameHeight+posY;
				hitWidth=width;
				hitHeight=height;
			}
	}
	//移动精灵，参数：动画id，X偏移，Y偏移，跳跃高度，翻转
	public void move(int animId,int xOffset,int yOffset,int jumpHeightOffset,boolean flip)
	{
		// The flip comes before the step, so a positive xOffset moves toward the new facing.
		this.animId=animId;
		if(flip)
		{
			if(facing=='E')facing='W';else if(facing=='W')facing='E';
		}
		if(facing=='E')
		{
			x+=xOffset;
			posY+=yOffset;
			jumpHeight+=jumpHeightOffset;
		}
		else
			if(facing=='W')
			{
				x-=xOffset;
				posY+=yOffset;
				jumpHeight+=jumpHeightOffset;
			}
	}
	//移动帧图像
	public void moveWithFrame(int animId,int xOffset,int yOffset,int jumpHeightOffset,boolean flip,short[] frameData)
	{
		this.animId=animId;
		if(flip)
		{
			if(facing=='E')facing='W';else if(facing=='W')facing='E';
		}
		if(facing=='E')
		{
			x+=xOffset;
			posY+=yOffset;
			jumpHeight+=jumpHeightOffset;
		}
		else
			if(facing=='W')
			{
				x-=xOffset;
				posY+=yOffset;
				jumpHeight+=jumpHeightOffset;
			}
		// animId 2 reads from index 36. updateAttackPoints uses the frameData field, not this
		// parameter, so the field needs a row for animId even when the parameter is null.
		int index=animId*18;
		if(frameData!=null)
			setCollisionBox(frameData[index+4],frameData[index+5],frameData[index+6],frameData[index+7],frameData[index+8],frameData[index+9],frameData[index+10],frameData[index+11]);
		updateEdges();
		updateAttackPoints();
	}
	//画图像的局部，参数：画笔，图片，源x, 源y, 源宽度, 源高度, 目标x, 目标y, 变换方向
	public void drawPartOfImage(Graphics graphics,Image image,int sourceX,int sourceY,int sourceWidth,int sourceHeight,int targetX,int targetY,char transform)
	{
		// Drawing errors are caught and printed, so the caller keeps running.
		try
		{
			if(facing=='E')
			{
				// Screen x is x+targetX-cameraX; the facing W branch mirrors it to
				// x-targetX-sourceWidth so the region ends at x-targetX.
				world.drawTransformedRegion(graphics,image,sourceX,sourceY,sourceWidth,sourceHeight,x+targetX-world.cameraX,world.baseY+world.areaBottom-(posY+jumpHeight+frameHeight-world.drawOffsetY)+targetY,transform);
			}
			else
				if(facing=='W')
				{
					// Facing W substitutes a different transform letter for each listed letter.
					// Unlisted letters get '*'.
					char mirrored='*';
					if(transform=='A')mirrored='B';
					else if(transform=='B')mirrored='A';
					else if(transform=='C')mirrored='D';
					else if(transform=='D')mirrored='C';
					else if(transform=='E')mirrored='F';
					else if(transform=='G')mirrored='H';
					world.drawTransformedRegion(graphics,image,sourceX,sourceY,sourceWidth,sourceHeight,x-targetX-sourceWidth-world.cameraX,world.baseY+world.areaBottom-(posY+jumpHeight+frameHeight-world.drawOffsetY)+targetY,mirrored);
				}
		}
		catch (Exception e)
		{
			System.out.println("drawPartOfImg error!");
			e.printStackTrace();
		}
	}
	//画精灵自身，参数：画笔
	public void paint(Graphics graphics)
	{
	}
	//绘制精灵自身
	public void paintSprite(Graphics graphics)
	{
	}
	//更新
	public void update()
	{
	}
}
